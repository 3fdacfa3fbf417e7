# A document published with a trial version of the studio: its version ends in _1, so the viewer
# shows the trial notice when it opens it (the stand-ins' document format, see DocumentReader).
version 2.0_1
descriptor title Trial Document
page Trial 1
element text Notice "Published with a trial version"

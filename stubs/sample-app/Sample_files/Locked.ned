# A document locked to another project (ambientID): the viewer refuses to open it in this one
# (the stand-ins' document format, see DocumentReader).
version 2.0
property ambientID OTHER-PROJECT
descriptor title Locked Document
page Locked 1
element text Hidden "Never shown here"

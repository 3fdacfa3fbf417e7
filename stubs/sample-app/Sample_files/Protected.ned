# A document with an open password, "sample", kept encoded as the player stand-in's encodeAmbient
# gives it (the stand-ins' document format, see DocumentReader).
version 2.0
property ambientOpen KQAFHxoY
descriptor title Protected Document
page Protected 1
element text Secret "Shown after the password"

# A sample document (the stand-ins' document format, see DocumentReader)
version 2.0
descriptor title The Tour
page Start 1
background #E0F0FF
element text Heading "A short tour"
element group Steps
child text "Step 1"
child text "Step 2"

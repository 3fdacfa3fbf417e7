# A sample document (the stand-ins' document format, see DocumentReader)
version 2.0
descriptor title Welcome
page Welcome 1
background #FFF8E0
element text Heading "Welcome to the sample application"
element text Introduction
page Next 1
element text Details

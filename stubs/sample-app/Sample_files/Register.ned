# The sample application's registration topic (the stand-ins' document format, see
# DocumentReader).
version 2.0
descriptor title Register
page Register 1
element text Register "Register at www.example.com"

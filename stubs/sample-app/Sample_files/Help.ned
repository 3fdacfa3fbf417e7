# The sample application's help topic, shown in the viewer's one-page document dialog
# (the stand-ins' document format, see DocumentReader).
version 2.0
descriptor title Sample Help
page Help 1
background #FFFFFF
element text Usage "Choose an item from the explorer or the File menu"
element text Kiosk "In kiosk mode, Escape or the Full View button asks for the unlock password"

<?xml version='1.0' encoding='ISO-8859-1' ?>
<!DOCTYPE helpset PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN" "http://java.sun.com/products/javahelp/helpset_2_0.dtd">
<!-- Stand-in for the studio's help set (the maker's, not in this repository): help on the element
     types of the sample document. The ids are InfoHandler's: "element." and the element type. -->
<helpset version="2.0">
  <title>Studio Help</title>
  <maps>
    <homeID>elements</homeID>
    <mapref location="Map.jhm"/>
  </maps>
</helpset>

<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the exported log (log/logentry, as XmlLogWriter writes it) into plain text, one block
     per revision. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>

  <xsl:template match="/log">
    <xsl:apply-templates select="logentry"/>
  </xsl:template>

  <xsl:template match="logentry">
    <xsl:text>r</xsl:text>
    <xsl:value-of select="@revision"/>
    <xsl:text> | </xsl:text>
    <xsl:value-of select="author"/>
    <xsl:text> | </xsl:text>
    <xsl:value-of select="date"/>
    <xsl:text>&#10;</xsl:text>
    <xsl:for-each select="paths/path">
      <xsl:text>   </xsl:text>
      <xsl:value-of select="@action"/>
      <xsl:text> </xsl:text>
      <xsl:value-of select="."/>
      <xsl:if test="@copyfrom-path">
        <xsl:text> (from </xsl:text>
        <xsl:value-of select="@copyfrom-path"/>
        <xsl:text>:</xsl:text>
        <xsl:value-of select="@copyfrom-rev"/>
        <xsl:text>)</xsl:text>
      </xsl:if>
      <xsl:text>&#10;</xsl:text>
    </xsl:for-each>
    <xsl:text>&#10;</xsl:text>
    <xsl:value-of select="msg"/>
    <xsl:text>&#10;------------------------------------------------------------------------&#10;</xsl:text>
  </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns one DocBook refentry into an HTML page with a form that edits its value. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>

  <!-- the current value of the parameter -->
  <xsl:param name="parval"/>

  <xsl:template match="/refentry">
    <xsl:variable name="type">
      <xsl:choose>
        <xsl:when test="refmeta/refmiscinfo[@role='type']">
          <xsl:value-of select="refmeta/refmiscinfo[@role='type']"/>
        </xsl:when>
        <xsl:otherwise>any</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <html>
      <body>
        <h2><xsl:value-of select="refnamediv/refname"/></h2>
        <p><i><xsl:value-of select="refnamediv/refpurpose"/></i></p>
        <xsl:for-each select="refsect1">
          <h3><xsl:value-of select="title"/></h3>
          <xsl:for-each select="para">
            <p><xsl:value-of select="."/></p>
          </xsl:for-each>
        </xsl:for-each>
        <form action="submit" method="post">
          <input type="hidden" name="refentryid" value="{@id}"/>
          <input type="hidden" name="type" value="{$type}"/>
          <xsl:choose>
            <xsl:when test="$type = 'boolean'">
              <input type="checkbox" name="value">
                <xsl:if test="$parval = 'on'">
                  <xsl:attribute name="checked">checked</xsl:attribute>
                </xsl:if>
              </input>
            </xsl:when>
            <xsl:when test="$type = 'table'">
              <textarea name="value" rows="8" cols="40"><xsl:value-of select="$parval"/></textarea>
            </xsl:when>
            <xsl:otherwise>
              <input type="text" name="value" size="40" value="{$parval}"/>
            </xsl:otherwise>
          </xsl:choose>
          <input type="submit" value="Set"/>
        </form>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>

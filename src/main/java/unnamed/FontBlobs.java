package unnamed;

/**
 * The font table entries written for the fonts a new or incomplete word package needs.
 */
interface FontBlobs {
    byte[] arialFontXml = XmlBytes.toUtf8Bytes("<w:font w:name=\"Arial\"><w:charset w:val=\"00\"/><w:family w:val=\"swiss\"/><w:pitch w:val=\"variable\"/></w:font>");
    byte[] courierNewFontXml = XmlBytes.toUtf8Bytes("<w:font w:name=\"Courier New\"><w:charset w:val=\"00\"/><w:family w:val=\"modern\"/><w:pitch w:val=\"fixed\"/></w:font>");
    byte[] symbolFontXml = XmlBytes.toUtf8Bytes("<w:font w:name=\"Symbol\"><w:charset w:val=\"02\"/><w:family w:val=\"roman\"/><w:pitch w:val=\"variable\"/></w:font>");
    byte[] wingdingsFontXml = XmlBytes.toUtf8Bytes("<w:font w:name=\"Wingdings\"><w:charset w:val=\"02\"/><w:family w:val=\"auto\"/><w:pitch w:val=\"variable\"/></w:font>");
    byte[] timesNewRomanFontXml = XmlBytes.toUtf8Bytes("<w:font w:name=\"Times New Roman\"><w:charset w:val=\"00\"/><w:family w:val=\"roman\"/><w:pitch w:val=\"variable\"/></w:font>");
    byte[] cambriaFontXml = XmlBytes.toUtf8Bytes("<w:font w:name=\"Cambria\"><w:charset w:val=\"00\"/><w:family w:val=\"roman\"/><w:pitch w:val=\"variable\"/></w:font>");
    byte[] calibriFontXml = XmlBytes.toUtf8Bytes("<w:font w:name=\"Calibri\"><w:charset w:val=\"00\"/><w:family w:val=\"swiss\"/><w:pitch w:val=\"variable\"/></w:font>");
    byte[] msMinchoFontXml = XmlBytes.toUtf8Bytes("<w:font w:name=\"MS Mincho\"><w:charset w:val=\"80\"/><w:family w:val=\"modern\"/><w:pitch w:val=\"fixed\"/></w:font>");
    byte[] pMingLiUFontXml = XmlBytes.toUtf8Bytes("<w:font w:name=\"PMingLiU\"><w:charset w:val=\"88\"/><w:family w:val=\"roman\"/><w:pitch w:val=\"variable\"/></w:font>");
    byte[] simSunFontXml = XmlBytes.toUtf8Bytes("<w:font w:name=\"SimSun\"><w:charset w:val=\"86\"/><w:family w:val=\"auto\"/><w:pitch w:val=\"variable\"/></w:font>");
    byte[] batangFontXml = XmlBytes.toUtf8Bytes("<w:font w:name=\"Batang\"><w:charset w:val=\"81\"/><w:family w:val=\"roman\"/><w:pitch w:val=\"variable\"/></w:font>");
    byte[] arialUnicodeMsFontXml = XmlBytes.toUtf8Bytes("<w:font w:name=\"Arial Unicode MS\"><w:charset w:val=\"80\"/><w:family w:val=\"swiss\"/><w:pitch w:val=\"variable\"/></w:font>");
}

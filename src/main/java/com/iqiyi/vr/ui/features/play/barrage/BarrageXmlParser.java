/*
 * Turns barrage XML into a list of BarrageInfo as a SAX handler. startDocument creates a fresh
 * list and startElement opens a new BarrageInfo for each bulletInfo element. startElement also
 * records which known child element is open, characters copies that element's text into the
 * matching setter, and endElement appends the entry when bulletInfo closes. The current entry, the
 * open tag name and a text buffer carry over between callbacks, so one instance handles one parse
 * at a time.
 */
package com.iqiyi.vr.ui.features.play.barrage;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BarrageXmlParser extends DefaultHandler {

    private ArrayList<BarrageInfo> bullets;
    private BarrageInfo current;
    /**
     * Name of the child element whose text is being collected. It is empty between elements so
     * stray whitespace matches no setter.
     */
    private String currentTag = "";
    private final StringBuilder text = new StringBuilder();

    /**
     * Null until a parse has started; after that, the list built for the most recent document.
     */
    public ArrayList<BarrageInfo> getBullets(){
        return bullets;
    }

    @Override
    public void startDocument() throws SAXException {
        bullets = new ArrayList<BarrageInfo>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException{
        // The buffer is emptied at every start tag so text from the previous element never leaks
        // into the next.
        text.setLength(0);

        // Matching uses localName, not qName. An unknown element name leaves currentTag unchanged.
        if ( localName.equals( "bulletInfo")) {
            current = new BarrageInfo();
        }
        else if ( localName.equals( "contentId")){
            currentTag = "contentId";
        }
        else if ( localName.equals( "content")){
            currentTag = "content";
        }
        else if ( localName.equals( "showTime")){
            currentTag = "showTime";
        }
        else if ( localName.equals( "font")){
            currentTag = "font";
        }
        else if ( localName.equals( "color")){
            currentTag = "color";
        }
        else if ( localName.equals( "opacity")){
            currentTag = "opacity";
        }
        else if ( localName.equals( "position")){
            currentTag = "position";
        }
        else if ( localName.equals( "background")){
            currentTag = "background";
        }
        else if ( localName.equals( "contentType")){
            currentTag = "contentType";
        }
        else if ( localName.equals( "uid")){
            currentTag = "uid";
        }
        else if ( localName.equals( "name")){
            currentTag = "name";
        }
        else if ( localName.equals( "picL")){
            currentTag = "picL";
        }
        else if ( localName.equals( "vrx")){
            currentTag = "vrx";
        }
        else if ( localName.equals( "vry")){
            currentTag = "vry";
        }
        else if ( localName.equals( "vrz")){
            currentTag = "vrz";
        }
    }

    @Override
    public void characters(char [] ch, int start, int length) throws SAXException{
        if (currentTag != null) {
            // SAX can deliver one element's text in several chunks, so the buffer collects them
            // and the setter is called again with the whole text each time. Example: content
            // "ab&amp;c" arriving as "ab", "&", "c" sets "ab", then "ab&", then "ab&c", which
            // leaves the full value.
            text.append(ch, start, length);
            String strValue = text.toString();

            if ( currentTag.equals("contentId")) {
                current.setContentId(strValue);
            }
            else if ( currentTag.equals("content")) {
                current.setContent(strValue);
            }
            else if ( currentTag.equals("showTime")) {
                current.setShowTime(strValue);
            }
            else if ( currentTag.equals("font")) {
                current.setFont(strValue);
            }
            else if ( currentTag.equals("color")) {
                current.setColor(strValue);
            }
            else if ( currentTag.equals("opacity")) {
                current.setOpacity(strValue);
            }
            else if ( currentTag.equals("position")) {
                current.setPosition(strValue);
            }
            else if ( currentTag.equals("background")) {
                current.setBackground(strValue);
            }
            else if ( currentTag.equals("contentType")) {
                current.setContentType(strValue);
            }
            else if ( currentTag.equals("uid")) {
                current.setUid(strValue);
            }
            else if ( currentTag.equals("name")) {
                current.setName(strValue);
            }
            else if ( currentTag.equals("picL")) {
                current.setPicL(strValue);
            }
            else if ( currentTag.equals("vrx")) {
                current.setVrx(strValue);
            }
            else if ( currentTag.equals("vry")) {
                current.setVry(strValue);
            }
            else if ( currentTag.equals("vrz")) {
                current.setVrz(strValue);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException{
        // An entry is appended only when bulletInfo closes, so a document cut off mid-entry loses
        // that entry.
        if (localName.equals("bulletInfo")){
            bullets.add(current);
        }
        // Reset on every closing tag, including bulletInfo.
        currentTag = "";
    }
}

package org.dalreza.common.xml;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * Xml writer service that builds an XML document in a string buffer.
 * Nodes are opened and closed explicitly by the caller, so the caller is
 * responsible for the sequencing of node opening and closing. The
 * "addString" method escapes special characters, while "addStringWhithoutCheck"
 * appends the text as is.
 */
public class XmlWriter
{
    private StringBuffer xmlBuffer = new StringBuffer();
    private int indentValue = 0;

    /**
     *
     * Default constructor
     * Buffer creation and setting to the XML header
     */
    public XmlWriter()
    {
        clear(true);
    }

    /**
     *
     *Constructor
     * Buffer creation and conditional setting to the XML header
     * @param init when "true" the XML header is set, when
     * "false" no header is set
     */
    public XmlWriter(boolean init)
    {
        clear(init);
    }

    /**
     * reset XML buffer and optionally set the XML header
     *
     * @param init boolean to request generation of the xml header
     *
     */
    public void clear(boolean init)
    {
        //clean buffer
        xmlBuffer.setLength(0);

        // optional xml header
        if(init)
            xmlBuffer.append("<?xml version = '1.0' encoding = 'UTF-8'?>");
    }

    // ------------------------------------------------------------------------------
    // Methods opening XML elements
    //------------------------------------------------------------------------------

    /**
     * Start xml node
     *
     * @param nodeURI xml node name
     */
    public void openNode(String nodeURI)
    {
        // The node name is appended as is, so the caller must pass a legal XML name.
        xmlBuffer.append("<" + nodeURI + ">");
        indentValue++;
    }

    /**
     * Start xml node with attached attribute
     *
     * @param nodeURI xml node name
     * @param param xml attribute name attached to node
     * @param value attribute value
     */
    public void openNode(String nodeURI, String param, String value)
    {
        // Only the value is escaped; the node name and attribute name must already be legal XML
        // names.
        xmlBuffer.append("<" + nodeURI + " " + param + "='" + normalizeTextForXmlLegalChar(value) + "'>");
        indentValue++;
    }


    // ------------------------------------------------------------------------------
    // Methods appending text to the elements
    //------------------------------------------------------------------------------

    /**
     * Append a String after escaping its special characters
     *
     * @param string
     */
    public void addString(String string)
    {
        xmlBuffer.append(normalizeTextForXmlLegalChar(string));
    }

    /**
     * Append a String whithout any checking of special character
     *
     * @param string
     */
    public void addStringWhithoutCheck(String string)
    {
        // The text must already be well-formed XML, since '<', '&' and quotes pass through
        // unchanged.
        xmlBuffer.append(string);
    }

    /**
     * normalize a canonical string to XML string by changing special caracter to xml entities
     * such as ">" to "&gt;"
     *
     *
     * @param canonicalString string to be normalized
     *
     * @return normalized string
     */
    private String normalizeTextForXmlLegalChar(String canonicalString)
    {
        // A null string throws a NullPointerException here; an empty string yields an empty
        // result.
        char[] charArray = canonicalString.toCharArray();
        StringBuffer normalizedString = new StringBuffer();
        for(int idx = 0; idx < charArray.length; idx++)
        {
            char controlledChar = charArray[idx];

            switch(controlledChar)
            {
            // Attribute values are wrapped in single quotes, so escaping the apostrophe keeps a
            // value from ending the attribute early, e.g. "it's" becomes "it&apos;s".
            case '\'':
                {
                    normalizedString.append("&apos;");
                    break;
                }

            case '<':
                {
                    normalizedString.append("&lt;");
                    break;
                }
            case '>':
                {
                    normalizedString.append("&gt;");
                    break;
                }
            case '&':
                {
                    normalizedString.append("&amp;");
                    break;
                }
            default:
                {
                    normalizedString.append(controlledChar);
                    break;
                }
            }
        }
        return normalizedString.toString();
    }


    // ------------------------------------------------------------------------------
    // Methods closing XML elements
    //------------------------------------------------------------------------------

    /**
     * Closes node
     *
     * @param nodeURI xml node name
     */
    public void closeNode(String nodeURI)
    {
        indentValue--;
        // The name is not checked against the last opened node; the caller keeps open and close
        // calls balanced and in order.
        xmlBuffer.append("</" + nodeURI + ">");
    }

    /**
     * @return xml buffer content as a string
     */
    public String getXML()
    {
        return xmlBuffer.toString();
    }

    /**
     *
     * @return current buffer content
     */
    @Override
    public String toString()
    {
        return getXML();
    }

    /**
     * Overload openNode() to allow attribute to be passed in an Hashtable<String, Object>
     * @param nodeURI node to be opened
     * @param attributeHash Hashtable<String, Object> containing attribute and values (toString() methode of object must return correct value
     */
    public void openNode(String nodeURI, Hashtable<String, Object> attributeHash)
    {
        xmlBuffer.append("<" + nodeURI);
        String key = null;
        // Attributes come out in the Hashtable's enumeration order, not the order they were put
        // in.
        for(Enumeration<String> keysEnum = attributeHash.keys(); keysEnum.hasMoreElements();)
        {
            key = keysEnum.nextElement();
            // A Hashtable cannot hold null values, so each enumerated key has a value; its
            // toString() result is escaped but the key is written as is.
            xmlBuffer.append(" " + key + "='" + normalizeTextForXmlLegalChar(attributeHash.get(key).toString()) + "'");
        }
        xmlBuffer.append(">");
    }

    /**
     * Open and automatically close a node with the passed attributes
     * @param nodeURI node to be opened
     * @param attributeHash Hashtable<String, Object> containing attribute and values (toString() methode of object must return correct value
     */
    public void openClosedNode(String nodeURI, Hashtable<String, Object> attributeHash)
    {
        xmlBuffer.append("<" + nodeURI);
        String key = null;
        // With a null table the element is written with no attributes, e.g. "<item/>".
        if(attributeHash != null)
        {
            for(Enumeration<String> keysEnum = attributeHash.keys(); keysEnum.hasMoreElements();)
            {
                key = keysEnum.nextElement();
                xmlBuffer.append(" " + key + "='" + normalizeTextForXmlLegalChar(attributeHash.get(key).toString()) + "'");
            }
        }
        xmlBuffer.append("/>");
    }

}

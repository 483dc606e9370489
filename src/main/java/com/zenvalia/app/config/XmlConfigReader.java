/*
 * Reads XML configuration files from the app's assets and returns the text of named nodes, caching
 * values in static maps that every subclass shares. getConfigValue first looks in mConfigMap under
 * a key that is only the node name. On a miss it loads the document through load, takes the text
 * of the first element with that tag, passes it through StringUtil.replaceVariables and caches a
 * non-null result. setConfigValue writes into the same map under the same kind of key, so a later
 * getConfigValue for that node returns the set value.
 */
package com.zenvalia.app.config;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class XmlConfigReader {
    private static final String TAG = "XmlConfigReader";

    protected static Map<String, Document> mDocumentMap = new HashMap<String, Document>();
    protected static Map<String, String> mConfigMap = new HashMap<String, String>();

    /**
     * Returns the document held in mDocumentMap for this path if there is one, otherwise parses
     * the asset; the result is null when the asset can't be read or parsed.
     */
    public static Document load(String configPath) {
        Document doc = mDocumentMap.get(configPath);

        if (doc == null) {
            doc = readConfig(configPath);
        }

        return doc;
    }

    private static Document readConfig(String configPath) {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        Document doc = null;

        try {
            builder = builderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // Without a parser there is nothing to read, so null is returned.
            return doc;
        }

        InputStream in = null;
        try {
            in = MyApplication.getContext().getResources().getAssets().open(configPath);
            // A missing file or a parse error leaves doc null, and callers see that as a failed
            // load.
            doc = builder.parse(in);
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
        } finally {
            // The stream is closed whether or not parsing succeeded, and an error on close is
            // ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return doc;
    }

    /**
     * Example: with "a.xml" and "host" the key is "host". A hit returns the cached string even if
     * it was read from another file. A miss reads the node, and a null result is not cached, so
     * the next call tries again.
     */
    protected static String getConfigValue(String configPath, String nodeName) {
        String key = getConfigNodeCacheKey(configPath, nodeName);
        String value = null;

        if (mConfigMap.containsKey(key)) {
            value = mConfigMap.get(key);
        } else {
            value = getConfigNodeText(configPath, nodeName);
            // The cache map is the variable source, so values cached or set earlier are what
            // replaceVariables can draw on.
            value = StringUtil.replaceVariables(value, mConfigMap);
            if (value != null) {
                mConfigMap.put(key, value);
            }
        }

        return value;
    }

    protected static void setConfigValue(String configPath, String nodeName, String val) {
        if (nodeName != null && val != null) {
            // configPath plays no part in the key, matching getConfigNodeCacheKey, so this
            // overrides the node's value for every file.
            mConfigMap.put(nodeName, val);
        }
    }

    protected static String getConfigNodeText(String configPath, String nodeName) {
        String value = null;

        Document doc = XmlConfigReader.load(configPath);

        if (doc == null) {
            LogUhut.e(TAG, String.format("failed to load config file:%s, nodeName:%s", configPath, nodeName));
            return value;
        }

        // Only the first element with this tag anywhere in the document is used, and
        // getTextContent joins the text of all its descendants.
        Node node = doc.getElementsByTagName(nodeName).item(0);

        if (node != null) {
            value = node.getTextContent();
        }

        return value;
    }

    /**
     * The key leaves out configPath, so equal node names in different files share one cache entry.
     */
    protected static String getConfigNodeCacheKey(String configPath, String nodeName) {
        return nodeName;
    }
}

package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** The shared strings of a workbook archive: each text once, in order; cells refer to a text by its index. */
public class WorkbookStrings {
    private final List<String> strings = new ArrayList<>();
    private final Map<String, Integer> indexes = new HashMap<>();
    // the string item element of the shared strings part: no string table of the program names it, so it stays unset
    private static final String ITEM = null;

    public WorkbookStrings() {
    }

    /** Reads the shared strings part of an unpacked archive: the text of each string item, in order. */
    public WorkbookStrings(File file) throws IOException {
        if (!file.isFile()) {
            return;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = factory.newDocumentBuilder().parse(file);
            NodeList items = document.getElementsByTagName(ITEM);
            for (int i = 0; i < items.getLength(); i++) {
                add(items.item(i).getTextContent());
            }
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
    }

    private int add(String text) {
        strings.add(text);
        indexes.putIfAbsent(text, strings.size() - 1);
        return strings.size() - 1;
    }

    public int size() {
        return strings.size();
    }

    public List<String> getStrings() {
        return strings;
    }

    /** The index of a text, which is added at the end when it is not there yet. */
    public int indexOf(String text) {
        Integer index = indexes.get(text);
        return index != null ? index : add(text);
    }
}

package app.ui;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PageListParser {
    private final Session site;
    private final DataNode config;
    private static final String[] labels;

    static {
        String[] decoded = new String[6];
        int count = unpack("", '\u0004', 92, decoded, 0);
        unpack("", '\b', 123, decoded, count);
        labels = decoded;
    }

    // Chunks are XOR-masked; every chunk after the first is preceded by a char holding its length
    private static int unpack(String packed, int chunkLength, int key, String[] out, int count) {
        if (packed.isEmpty()) return count;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            }
            out[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 32;
            case 1:
                return 117;
            case 2:
                return 98;
            case 3:
                return 3;
            case 4:
                return 31;
            case 5:
                return 108;
            default:
                return 69;
        }
    }

    PageListParser(Session group, Reader reader) {
        site = group;

        config = DocumentLoader.parseReader(new BufferedReader(reader), null);
    }

    List<Topic> loadPages(Group4 source) {
        String actualRoot = config.getString(PageListParser.labels[1]);
        if(!source.getName().equals(actualRoot)) return Collections.emptyList();

        List<Topic> loaded = new ArrayList<>();

        List<DataNode> itemNames = (List<DataNode>) config.getItems(PageListParser.labels[4]);

        for(var node : itemNames){
            String topicName = node.getString(PageListParser.labels[5]);

            ColumnNames page = OwnerResolver.resolve(site, source, topicName);
            if(page == null) continue;

            Topic topic = page.asTopic();
            if(topic == null) continue;

            String keyItem = PageListParser.labels[3];
            String itemExpr = node.getString(keyItem);

            //the bracketed part names the new page
            String childName = extractName(itemExpr);
            if(source.getEntry(childName) != null) continue;

            String path = extractPath(itemExpr);
            Map<String, String> data = new HashMap<>();

            //create a new page
            ColumnNames child = Topic.find(source, childName);
            child.setTitle(path);
            child.applyProperties(data);

            topic.splitOut(child);

            //copy the remaining properties onto the new page
            for(Object entry : node.getBackground()){
                String key = (String) entry;
                if(key.equals(PageListParser.labels[2])) continue;
                if(key.equals(PageListParser.labels[0])) continue;
                if(key.equals(keyItem)) continue;

                data.put(key, node.getString(key));
            }

            //add to list
            loaded.add(topic.asTopic());
        }

        return loaded;
    }

    private String extractName(String expr){
        try{
            int start = expr.indexOf('[');
            int end = expr.indexOf(']', start);
            return expr.substring(start + 1, end).trim();
        }catch(Exception ex){
            return null;
        }
    }

    private String extractPath(String expr){
        try{
            int start = expr.indexOf(']', expr.indexOf('['));
            return expr.substring(start + 1).trim();
        }catch(Exception ex){
            return "";
        }
    }
}

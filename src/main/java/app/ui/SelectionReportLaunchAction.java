package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

class SelectionReportLaunchAction extends ActionBase {

    final MainFrame owner;
    private static final String[] labels;

    // decodes the packed labels
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        if (packedLength == 0) labels = decoded; else
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0: key = 97; break;
                    case 1: key = 50; break;
                    case 2: key = 111; break;
                    case 3: key = 31; break;
                    case 4: key = 108; break;
                    case 5: key = 69; break;
                    default: key = 4; break;
                }
                chars[index] = (char) (chars[index] ^ (27 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            labels = decoded;
            break;
        }
    }

    SelectionReportLaunchAction(MainFrame owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void run(ActionEvent e) {
        String[] guard = MainFrame.getStrings();
        GraphicsConfiguration gc = MainFrame.getFrame(owner).getGraphicsConfiguration();
        if (MainFrame.getDocument(owner).getDevices().size()==0){
            new BrowserFrame(
                MainFrame.getFrame(owner), 
                MainFrame.getDocument(owner),
                MainFrame.getDocument(owner).getDevices(),
                mode -> {
                    if (MainFrame.getDocument(owner).getDevices().size() > 0) new SelectionReportView(
                        MainFrame.getDocument(owner), 
                        MainFrame.getSelf(owner), 
                        MainFrame.describeEventFor(owner, e, labels[1]), 
                        gc);
                }, 
                MainFrame.describeEventFor(owner, e));
            if (guard == null) return;
        }
        new SelectionReportView(MainFrame.getDocument(owner), MainFrame.getSelf(owner), MainFrame.describeEventFor(owner, e, labels[0]), gc);
    }
}

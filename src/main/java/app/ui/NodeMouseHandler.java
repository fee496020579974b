package app.ui;

import static app.ui.TreeView2.*;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class NodeMouseHandler extends MouseAdapter {

    final TreeView2 view;

    private static final String[] CONSTRAINTS;

    // string table decoded at class load
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0006';
        int offset = -1;
        while (length > 0) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            // the first character is always decoded
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 4;
                        break;
                    case 1:
                        key = 90;
                        break;
                    case 2:
                        key = 3;
                        break;
                    case 3:
                        key = 57;
                        break;
                    case 4:
                        key = 121;
                        break;
                    case 5:
                        key = 88;
                        break;
                    default:
                        key = 47;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (45 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < length) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        CONSTRAINTS = decoded;
    }

    private NodeMouseHandler(TreeView2 t) { view = t; }

    NodeMouseHandler(TreeView2 t, Object unused) { this(t); }

    @Override
    public void mousePressed(MouseEvent event) {

        if (Dates.isWithin(2021, 2)) {

            final var selected = view.getModel().getSelection().getItems();

            final var dialog  =
                     new SelectionDialog4(
                             null                  ,
                             getOwner(view)       ,
                             selected              ,
                             false                 ,
                             getFrame(view).getGraphicsConfiguration()
                     );

            if (dialog.isConfirmed() && dialog.isChanged()) {

                 final var selected2 = dialog.getSelected();

                 getHistory(view).clear();

                 final var nf =
                          NodeFilter2
                              .create(
                                      getKey(view)
                                     ,getDocument(view)
                              );

                 nf.setItems(selected2);
                 nf.setRecursive(true);
                 nf.setExclusive(true);

                 final var ss =
                          getSelectedItemSource(view) == null ? null : new ItemSet(getSelectedItemSource(view));

                 final var re =
                          new RuleEvaluator2(nf, ss);

                 final var p  =
                          new DetailPanel(
                                  view
                                 ,getKey(view)
                                 ,getDocument(view)
                                 ,getSettings(view)
                                 ,getFrame(view)
                                 ,re
                          );

                 var level = getOwner(view).getPluginHost().getComplianceLevel();

                 if (level == ComplianceLevel.COMPLIANCE && re.getStrategy() == null) {
                     level = ComplianceLevel.MATURITY;
                 }

                 p.setComplianceLevel(level);

                 getPanels(view).put(getKey(view), p);

                 final var pane = getFrame(view).getContentPane();

                 attach(view, pane);

                 getTitleLabel(view).setText(TagList.describe(getOwner(view), selected2));

                 pane.add(p, CONSTRAINTS[0]);

                 p.initialize();

                 pane.validate();

             }

        } else {

             final var re  = view.getModel().getRules();
             final var nf0 = view.getModel().getSelection();
             final var nf  = nf0 instanceof CheckedFilter cf ? cf : new CheckedFilter(getKey(view), getDocument(view), getStore(view));

             final var d   =
                       new SelectionDialog3(
                               getCatalog(view)
                              ,re
                              ,nf
                              ,getFrame(view).getGraphicsConfiguration()
                       );

             if (d.isConfirmed() && d.hasChanges()) {

                 getHistory(view).clear();

                 d.saveSelections();

             final var panel = new DetailPanel(
                     view,
                     getKey(view),
                     getDocument(view),
                     getSettings(view),
                     getFrame(view),
                     re
             );

             var level = getOwner(view).getPluginHost().getComplianceLevel();

             if (level == ComplianceLevel.COMPLIANCE && re.getStrategy() == null) {
                 level = ComplianceLevel.MATURITY;
             }

             panel.setComplianceLevel(level);

             getPanels(view).put(getKey(view), panel);

             final var pane = getFrame(view).getContentPane();
             attach(view, pane);
             getTitleLabel(view).setText(nf.toString());

             pane.add(panel, CONSTRAINTS[1]);
             panel.initialize();
             pane.validate();

            }

         }

    }

}

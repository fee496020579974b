package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class NumberInputPanel extends JPanel {
    private double valueA = 0.1, valueB = 0.1;
    private JTextField fieldA, fieldB;
    private static final String[] texts;

    // decodes the encrypted text table
    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\n';
        int offset = -1;
        if (encodedLength == 0) texts = decoded; else
        outer: while (true) {
            int key = 55;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int seed = key;
                int step = charCount <= 1 ? 0 : 1;
                while (true) {
                    if (step != 0) {
                        if (charCount <= position) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    texts = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0006';
                                    offset = -1;
                                    break;
                            }
                            key = 125;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        step = 0;
                        continue;
                    }
                    int mixKey = seed;
                    int index = position;
                    while (true) {
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 89;
                                break;
                            case 1:
                                mask = 7;
                                break;
                            case 2:
                                mask = 24;
                                break;
                            case 3:
                                mask = 90;
                                break;
                            case 4:
                                mask = 64;
                                break;
                            case 5:
                                mask = 14;
                                break;
                            default:
                                mask = 93;
                                break;
                        }
                        chars[index] = (char) (chars[index] ^ (mixKey ^ mask));
                        position++;
                        if (seed != 0) {
                            step = 1;
                            break;
                        }
                        mixKey = seed;
                        index = seed;
                    }
                }
            }
        }
    }

    public NumberInputPanel(Session project) {
        super(new FlowLayout(FlowLayout.LEFT));

        var formBuilder = new FormBuilder(2, 2);
        formBuilder.setGap(3);
        setBackground(Color.WHITE);

        fieldA = new JTextField(10);
        fieldA.setHorizontalAlignment(JTextField.RIGHT);
        fieldA.setText(ExpressionParser.format(valueA));
        formBuilder.addLabel(Messages2.text(texts[3]), 4);
        formBuilder.add(fieldA);
        formBuilder.nextRow();
        
        fieldB = new JTextField(10);
        fieldB.setHorizontalAlignment(JTextField.RIGHT);
        fieldB.setText(ExpressionParser.format(valueB));

        formBuilder.addLabel(Messages2.text(texts[0]), 4);
        formBuilder.add(fieldB);
        formBuilder.nextRow();

        JPanel formPanel = formBuilder.build();
        formPanel.setBackground(Color.WHITE);
        this.add(formPanel);
    }

    public double getValueA() {
        try {
            valueA = ExpressionParser.parse(fieldA.getText());
        } catch (Exception e) {
            Dialogs.showException(this, Messages2.text(texts[2]), e);
        }
        return valueA;
    }

    public double getValueB() {
        try {
            valueB = ExpressionParser.parse(fieldB.getText());
        } catch (Exception e) {
            Dialogs.showException(this, Messages2.text(texts[1]), e);
        }
        return valueB;
    }
}

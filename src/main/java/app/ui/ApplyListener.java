package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.ParseException;

final class ApplyListener implements ActionListener {
	final ImageView panel;
	private static final String[] texts;

	static {
		String[] decoded = new String[3];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0005';
		int pos = -1;
		while (dataLength > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 51;
					break;
				case 1:
					mask = 23;
					break;
				case 2:
					mask = 38;
					break;
				case 3:
					mask = 113;
					break;
				case 4:
					mask = 26;
					break;
				case 5:
					mask = 106;
					break;
				default:
					mask = 74;
					break;
				}
				chars[i] = (char) (chars[i] ^ (58 ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			break;
		}
		texts = decoded;
	}
	
	private ApplyListener(ImageView p) {
		panel = p;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		double oldScale = ImageView.getScale(panel);
		String scaleText = ImageView.getScaleField(panel).getText();
		
		Double scale;
		try {
			scale = ExpressionParser.parse(scaleText);
			ImageView.setScale(panel, scale);
			if (ImageView.getScale(panel) != oldScale) {
				BufferedImage image = ImageView.getRenderer(panel).render(ImageView.getScale(panel));
				ImageView.setImage(panel, image);
			}
		}
		catch (ParseException pex) {
			Dialogs.showFailure(Messages2.get(texts[2]), ImageView.getFrame(panel), Messages2.format(texts[1], scaleText));
		}
		catch (Exception ex) {
			Dialogs.showException(ImageView.getFrame(panel), Messages2.get(texts[0]), ex);
		}
	}

}

package codec.textencode;

final class TextMode extends C40Mode {

	@Override
	public int getEncodingMode() {
		return 2;
	}
	
	@Override
	int appendChar(char next, StringBuilder sb) {
		char ch = next;
		if (ch == ' ') {
			sb.append('\u0003');
			return 1;
		}

		if (ch >= '0' && ch <= '9') {
			sb.append((char) (ch - 48 + 4));
			return 1;
		}
		if (ch >= 'a' && ch <= 'z') {
			sb.append((char) (ch - 97 + 14));
			return 1;
		}

		if (ch < ' ') {
			sb.append('\u0000');
			sb.append(ch);
			return 2;
		}
		if (ch <= '/') {
			sb.append('\u0001');
			ch = (char) (ch - '!');
			sb.append(ch);
			return 2;
		}
		if (ch <= '@') {
			sb.append('\u0001');
			ch = (char) (ch - ':');
			ch = (char) (ch + 15);
			sb.append(ch);
			return 2;
		}
		if (ch >= '[' && ch <= '_') {
			sb.append('\u0001');
			ch = (char) (ch - '[' + 22);
			sb.append(ch);
			return 2;
		}
		if (ch == '`') {
			sb.append('\u0002');
			ch = (char) (ch - '`');
			sb.append(ch);
			return 2;
		}
		if (ch <= 'Z') {
			sb.append('\u0002');
			ch = (char) (ch - 'A' + 1);
			sb.append(ch);
			return 2;
		}
		if (ch <= 127) {
			sb.append('\u0002');
			ch = (char) (ch - '{' + 27);
			sb.append(ch);
			return 2;
		}

		sb.append("");
		ch = (char) (ch - 128);
		return 2 + appendChar(ch, sb);
	}
}

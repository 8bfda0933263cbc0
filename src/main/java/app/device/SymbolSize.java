package app.device;

public class SymbolSize {

	public SymbolSize(int size, int width, int height, int align) {

	}

}

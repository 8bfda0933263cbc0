/*
 * Immutable value holding four ints named size, width, height and align, all set once in the
 * constructor.
 */
package app.device;

public class SymbolSize {

	public final int size;
	public final int width;
	public final int height;
	public final int align;

	public SymbolSize(int size, int width, int height, int align) {
		this.size = size;
		this.width = width;
		this.height = height;
		this.align = align;
	}

}

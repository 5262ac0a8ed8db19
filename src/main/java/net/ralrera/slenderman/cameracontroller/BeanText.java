package net.ralrera.slenderman.cameracontroller;

public class BeanText {

	// ATRIBUTOS
	private String text; // Texto a pintar sobre la camara.
	private int charSize; // Tamano de los caracteres en pixeles.
	private long showTime; // Tiempo que se muestra el texto en milisegundos.

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getCharSize() {
		return charSize;
	}

	public void setCharSize(int charSize) {
		this.charSize = charSize;
	}

	public long getShowTime() {
		return showTime;
	}

	public void setShowTime(long showTime) {
		this.showTime = showTime;
	}

}

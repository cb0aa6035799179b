import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.function.IntBinaryOperator;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;
import javax.swing.DebugGraphics;

/**
 * Builds the real window the way Arranque does and drives it with the events that the mouse and
 * the keys make, on the event thread.
 */
class Ventana {
	static Pagina abre() {
		return abre(new Arranque());
	}

	static Pagina abre(Frame Padre) {
		Pagina Nuevo[] = new Pagina[1];
		enCola(() -> {Nuevo[0] = new Pagina(Padre); Nuevo[0].setVisible(true);});
		hasta(() -> Nuevo[0].isShowing());
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {}
		espera();
		return Nuevo[0];
	}

	static void enCola(Runnable r) {
		try {
			EventQueue.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void espera() {
		Pagina.MiKit.sync();
		enCola(() -> {});
		enCola(() -> {});
	}

	/** Waits up to five seconds for what a paint on the event thread brings. */
	static boolean hasta(java.util.function.BooleanSupplier Cumple) {
		for (int i = 0; i < 100 && !cumple(Cumple); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {}
			espera();
		}
		return cumple(Cumple);
	}

	/** A state read while a paint is still filling it counts as not there yet. */
	static boolean cumple(java.util.function.BooleanSupplier Cumple) {
		try {
			return Cumple.getAsBoolean();
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Waits until the window has handled every event queued, its paints included. */
	static void calma(Pagina p) {
		espera();
		if (!hasta(() -> p.Cola.peekEvent() == null)) throw new AssertionError("events keep coming");
		espera();
	}

	static void raton(Component c, int Tipo, int x, int y) {
		enCola(() -> c.dispatchEvent(new MouseEvent(c, Tipo, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
		espera();
	}

	static void pulsa(Component c, int x, int y) {
		raton(c, MouseEvent.MOUSE_PRESSED, x, y);
		raton(c, MouseEvent.MOUSE_RELEASED, x, y);
	}

	static void mueve(Component c, int x, int y) {
		raton(c, MouseEvent.MOUSE_MOVED, x, y);
	}

	static void tecla(Component c, int Codigo) {
		tecla(c, Codigo, KeyEvent.CHAR_UNDEFINED, 0);
	}

	static void tecla(Component c, int Codigo, char Letra, int Mods) {
		enCola(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), Mods, Codigo, Letra)));
		espera();
	}

	static void escribe(Component c, String Texto) {
		for (char Letra : Texto.toCharArray()) tecla(c, KeyEvent.getExtendedKeyCodeForChar(Letra), Letra, 0);
	}

	/** A click of the real mouse at x,y of c, through the display as a user makes it. */
	static void clic(Component c, int x, int y) {
		enCola(() -> {});
		try {
			Robot r = new Robot();
			r.mouseMove(c.getLocationOnScreen().x + x, c.getLocationOnScreen().y + y);
			r.waitForIdle();
			r.delay(200);
			r.mousePress(MouseEvent.BUTTON1_DOWN_MASK);
			r.delay(80);
			r.mouseRelease(MouseEvent.BUTTON1_DOWN_MASK);
			r.waitForIdle();
			r.delay(300);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		espera();
	}

	/** A key of the real keyboard, to whatever window has the focus. */
	static void teclea(int Codigo) {
		try {
			Robot r = new Robot();
			r.keyPress(Codigo);
			r.keyRelease(Codigo);
			r.waitForIdle();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		espera();
	}

	/** Picks row i of a menu or list panel as a click on it does, once its paint has laid it out. */
	static void fila(MiMenu m, int i) {
		dibujada(m);
		raton(m, MouseEvent.MOUSE_RELEASED, 10, m.YY + 16 * i + 5);
	}

	static void fila(Opcion o, int i) {
		dibujada(o);
		o.TopeI = 0;
		pulsa(o, 10, o.Y + 16 * i + 5);
	}

	/** Waits for the frame colour of a shown menu or list: they take their rows from their paint. */
	static void dibujada(Component c) {
		if (!hasta(() -> c.isVisible() && color((Pagina) c.getParent(), c.getX() + 2, c.getY() + 2) == 0x9097cf))
			throw new AssertionError("not drawn: " + c);
	}

	/** The colour on screen at x,y of the window. */
	static int color(Pagina p, int x, int y) {
		try {
			return new Robot().getPixelColor(p.getX() + x, p.getY() + y).getRGB() & 0xffffff;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void cierra(Pagina p) {
		enCola(p::dispose);
	}

	/** Holds the mouse on an arrow: the value moves on its own, and stops on release. */
	static void sostiene(Pagina p, int x, int y, IntSupplier Valor, int Signo) throws InterruptedException {
		int Antes = Valor.getAsInt();
		raton(p, MouseEvent.MOUSE_PRESSED, x, y);
		if (!hasta(() -> (Valor.getAsInt() - Antes) * Signo >= 3)) throw new AssertionError("no repeat");
		raton(p, MouseEvent.MOUSE_RELEASED, x, y);
		Thread.sleep(200);
		int Parado = Valor.getAsInt();
		Thread.sleep(500);
		if (Parado != Valor.getAsInt()) throw new AssertionError("goes on after the release");
	}

	/** Whether anything is drawn on the white in the box of the window. */
	static boolean escrito(Pagina p, int x0, int y0, int w, int h) {
		for (int x = x0; x < x0 + w; x++)
			for (int y = y0; y < y0 + h; y++) if (color(p, x, y) != 0xffffff) return true;
		return false;
	}

	/**
	 * Where character k of Trozo sits in a page's text, found with the page's own rules: Texto(y)
	 * is the plain text of the row at y (null off the rows), Columna(x, y) the 1-based column that
	 * the page reads under x, y. Gives the middle of the character, 5 px under the row's top.
	 */
	static int[] sitio(int x0, int y0, int w, int h, IntFunction<String> Texto, IntBinaryOperator Columna, String Trozo, int k) {
		int xy[] = new int[3];
		enCola(() -> {
			for (int y = y0; y < y0 + h && xy[2] == 0; y++) {
				String t = Texto.apply(y);
				int c = t == null ? -1 : t.indexOf(Trozo), Col;
				for (int x = x0; c >= 0 && x < x0 + w && (Col = Columna.applyAsInt(x, y)) <= c + k + 1; x++)
					if (Col == c + k + 1) {
						xy[0] = xy[2] == 0 ? x : xy[0];
						xy[1] = x;
						xy[2] = y;
					}
			}
		});
		if (xy[2] == 0) throw new AssertionError("not found: " + Trozo);
		return new int[] {(xy[0] + xy[1]) / 2, xy[2] + 5};
	}

	/** How many pixels of the box of the window show the colour Color. */
	static int cuenta(Pagina p, int x0, int y0, int w, int h, int Color) {
		try {
			BufferedImage i = new Robot().createScreenCapture(new java.awt.Rectangle(p.getX() + x0, p.getY() + y0, w, h));
			int n = 0;
			for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) if ((i.getRGB(x, y) & 0xffffff) == Color) n++;
			return n;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A sheet of paper for the print routines: it keeps the text drawn on it. */
	static class Hoja extends PrintJob {
		StringBuilder Tinta = new StringBuilder();

		public Graphics getGraphics() {
			return new DebugGraphics(new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB).getGraphics()) {
				public void drawString(String s, int x, int y) {Tinta.append(s);}
			};
		}

		public Dimension getPageDimension() {return new Dimension(612, 792);}
		public int getPageResolution() {return 72;}
		public boolean lastPageFirst() {return false;}
		public void end() {}
	}

	/** Runs Prueba with the data file Fichero emptied, then puts its text back; a hang fails after ten seconds. */
	static void vacio(String Fichero, Runnable Prueba) {
		con(Fichero, Texto -> "", Prueba);
	}

	/** Runs Prueba with the text of the data file Fichero changed by Cambio, then puts it back; a hang fails after ten seconds. */
	static void con(String Fichero, java.util.function.UnaryOperator<String> Cambio, Runnable Prueba) {
		java.nio.file.Path f = java.nio.file.Path.of(Fichero);
		try {
			String Texto = java.nio.file.Files.readString(f);
			try {
				java.nio.file.Files.writeString(f, Cambio.apply(Texto));
				org.junit.jupiter.api.Assertions.assertTimeoutPreemptively(java.time.Duration.ofSeconds(10), Prueba::run);
			} finally {
				java.nio.file.Files.writeString(f, Texto);
			}
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Presses each key of Teclas[i][0], with the modifiers Mods, and checks the value is then Teclas[i][1]. */
	static void recorre(Pagina p, int Teclas[][], int Mods, IntSupplier Valor) {
		for (int[] k : Teclas) {
			tecla(p, k[0], KeyEvent.CHAR_UNDEFINED, Mods);
			if (Valor.getAsInt() != k[1]) throw new AssertionError("key " + k[0] + ": " + Valor.getAsInt() + " instead of " + k[1]);
		}
	}
}

/*
 * Tests the main window by opening a real Pagina for each test and driving it through Ventana with
 * synthetic mouse and key events on the event thread, and with real Robot clicks and keys where
 * focus matters. Each test checks state fields such as Ahora, Idioma and the menus' ItemIndex, and
 * reads screen pixel colours to see what was painted. The window is disposed after each test.
 * Tests that empty a data file go through Ventana.vacio, which puts the text back afterwards and
 * fails any hang after ten seconds.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The main window: its menu, the page menu and history, languages, help and the farewell. */
class PaginaTest {
	/**
	 * The window under test; laSalidaBendiceYTermina closes it and opens another one with its own
	 * parent frame.
	 */
	Pagina p;

	@BeforeEach
	void abre() {
		// abre builds and shows the window on the event thread, waits until it is showing plus 300
		// ms, and drains the queue, so pixels can be read straight away.
		p = Ventana.abre();
	}

	@AfterEach
	void cierra() {
		Ventana.cierra(p);
	}

	@Test
	void abreEnElMenuPrincipalSinMarco() {
		assertEquals(10, p.Ahora);
		assertTrue(p.isUndecorated());
		assertEquals(640, p.getWidth());
		assertEquals(480, p.getHeight());
	}

	@Test
	void unaCasillaSeEnciendeYEscribeSuCartel() {
		// The tile is white until the mouse is over it; hovering sets Portada.Z to 1 and shows the
		// caption.
		assertEquals(0xffffff, Ventana.color(p, 540, 150));
		Ventana.mueve(p, 540, 150);
		assertEquals(1, p.Portada.Z);
		assertTrue(p.Cartel.Visible);
		assertNotEquals(0xffffff, Ventana.color(p, 540, 150));
		boolean Escrito = false;
		// Stops at the first non-white pixel in the caption box; the inner flag also ends the
		// outer loop.
		for (int x = p.Cartel.X; x < p.Cartel.X + p.Cartel.Ancho & !Escrito; x++)
			for (int y = p.Cartel.Y; y < p.Cartel.Y + p.Cartel.Alto & !Escrito; y++)
				Escrito = Ventana.color(p, x, y) != 0xffffff;
		assertTrue(Escrito, "caption on the board");
		Ventana.mueve(p, 5, 5);
		assertEquals(0, p.Portada.Z);
		// The caption hides later, so it is polled for up to five seconds.
		assertTrue(Ventana.hasta(() -> !p.Cartel.Visible));
	}

	@Test
	void cadaCasillaAbreSuPagina() {
		// Each row holds a tile's x and y and the Ahora that a click on it should give.
		int Casillas[][] = {{540, 150, 40}, {300, 250, 20}, {300, 60, 50}, {90, 150, 60}, {90, 380, 80}, {530, 380, 70}};
		for (int[] c : Casillas) {
			// Avanza(10) goes back to the main menu, and calma waits until its repaint is done, so
			// the next click lands on the drawn tiles.
			Ventana.enCola(() -> p.Avanza(10));
			Ventana.calma(p);
			Ventana.pulsa(p, c[0], c[1]);
			assertEquals(c[2], p.Ahora);
		}
		Ventana.enCola(() -> p.Avanza(255));
		Ventana.calma(p);
		Ventana.mueve(p, 530, 380);
		assertEquals(0xdddddd, Ventana.color(p, 530, 380), "the tile lights again on coming back");
	}

	@Test
	void menuDePaginasYHistoria() {
		Ventana.pulsa(p, 300, 250);
		assertEquals(20, p.Ahora);
		Ventana.pulsa(p, 500, 30);
		Ventana.dibujada(p.MPagina);
		// Pairs of key code and the ItemIndex expected after it; END lands on 6 and HOME on 0.
		int Teclas[][] = {{KeyEvent.VK_DOWN, 2}, {KeyEvent.VK_UP, 1}, {KeyEvent.VK_END, 6}, {KeyEvent.VK_HOME, 0}, {KeyEvent.VK_DOWN, 1},
				{KeyEvent.VK_DOWN, 2}};
		Ventana.recorre(p, Teclas, 0, () -> {Ventana.calma(p); return p.MPagina.ItemIndex;});
		Ventana.tecla(p, KeyEvent.VK_ENTER);
		assertEquals(50, p.Ahora, "the row the keys chose");
		Ventana.enCola(() -> p.Avanza(255));
		Ventana.pulsa(p, 500, 30);
		assertTrue(p.MPagina.isVisible());
		Ventana.dibujada(p.MPagina);
		assertEquals(1, p.MPagina.ItemIndex, "opens on the page shown");
		// Rows are 16 px high from YY, so this clicks 5 px into row 6, which opens page 88.
		Ventana.clic(p.MPagina, 10, p.MPagina.YY + 16 * 6 + 5);
		assertTrue(Ventana.hasta(() -> p.Ahora == 88));
		assertFalse(p.MPagina.isVisible());
		// A real Escape goes to whichever window has the focus, so this shows focus came back from
		// the menu.
		Ventana.teclea(KeyEvent.VK_ESCAPE);
		assertTrue(Ventana.hasta(() -> p.Ahora == 20), "the keys still reach the window after the menu");
		// 465,30 steps forward through the history and 445,30 steps back.
		Ventana.pulsa(p, 465, 30);
		assertEquals(88, p.Ahora);
		Ventana.pulsa(p, 300, 300);
		assertEquals(20, p.Ahora);
		Ventana.pulsa(p, 445, 30);
		assertEquals(10, p.Ahora);
		Ventana.pulsa(p, 445, 30);
		assertEquals(10, p.Ahora, "no page before the first");
		p.Avanza(255);
		assertEquals(10, p.Ahora);
		p.Avanza(254);
		assertEquals(20, p.Ahora);
	}

	@Test
	void elMenuDeIdiomasCambiaMenusYCarteles() {
		Ventana.pulsa(p, 300, 250);
		for (int i = 5; i >= 0; i--) {
			Ventana.pulsa(p, 530, 30);
			assertTrue(p.MIdioma.isVisible());
			Ventana.fila(p.MIdioma, i);
			assertEquals(i + 1, p.Idioma);
			Ventana.pulsa(p, 500, 30);
			// The first line of Navegar.txt has a 30-character field for each language; for i = 2
			// this takes characters 60 to 89, trimmed.
			String Fila = ((String) p.LeeLineas("Datos/Navegar.txt").elementAt(0)).substring(30 * i, 30 * i + 30).trim();
			assertTrue(Ventana.hasta(() -> Fila.equals(p.MPagina.Lineas.elementAt(0))), Fila);
			Ventana.tecla(p, KeyEvent.VK_ESCAPE);
			assertFalse(p.MPagina.isVisible());
		}
		Ventana.pulsa(p, 530, 30);
		Ventana.dibujada(p.MIdioma);
		int Teclas[][] = {{KeyEvent.VK_END, 5}, {KeyEvent.VK_HOME, 0}, {KeyEvent.VK_DOWN, 1}, {KeyEvent.VK_UP, 0}, {KeyEvent.VK_END, 5}};
		Ventana.recorre(p, Teclas, 0, () -> {Ventana.calma(p); return p.MIdioma.ItemIndex;});
		Ventana.tecla(p, KeyEvent.VK_ENTER);
		assertEquals(6, p.Idioma, "the row the keys chose");
	}

	@Test
	void laAyudaPasaSusPaginasYVuelve() {
		// Help is page 99 with two sub-pages; 610,455 goes forward and 590,455 goes back.
		Ventana.pulsa(p, 600, 20);
		assertEquals(99, p.Ahora);
		assertEquals(2, p.Ayudas.NumPag);
		assertEquals(1, p.Ayudas.SubPag);
		Ventana.pulsa(p, 610, 455);
		assertEquals(2, p.Ayudas.SubPag);
		Ventana.pulsa(p, 610, 455);
		assertEquals(2, p.Ayudas.SubPag, "no page past the last");
		Ventana.pulsa(p, 590, 455);
		assertEquals(1, p.Ayudas.SubPag);
		Ventana.tecla(p, KeyEvent.VK_ESCAPE);
		assertEquals(10, p.Ahora);
	}

	@Test
	void laSalidaBendiceYTermina() {
		boolean Cerrado[] = {false};
		Ventana.cierra(p);
		// The override records whether closing reaches the parent frame.
		p = Ventana.abre(new Arranque() {
			void Arranque_windowClosing(WindowEvent event) {Cerrado[0] = true;}
		});
		p.Idioma = 2;
		Ventana.pulsa(p, 320, 430);
		assertEquals(0, p.Ahora);
		assertFalse(p.Bendice.Trozos.isEmpty());
		String Ultimo = (String) p.Bendice.Lineas.lastElement();
		assertTrue(p.LeeLineas("Datos/IBendice.Txt").contains(Ultimo));
		java.awt.Graphics g = p.getGraphics();
		// The timeout bounds Procesa; the text with stray braces has to come back as one whole
		// last piece.
		assertTimeoutPreemptively(java.time.Duration.ofSeconds(10), () -> p.Bendice.Procesa("Paz {a} y bien}", 500, g), "a brace");
		assertEquals("Paz {a} y bien}", p.Bendice.Trozos.lastElement());
		// With a width of 60, the long word becomes a piece of its own and "bien" is the next one.
		assertTimeoutPreemptively(java.time.Duration.ofSeconds(10), () -> p.Bendice.Procesa("Paz y Anticonstitucionalísimamente bien", 60, g), "a word wider than the line");
		assertEquals("Anticonstitucionalísimamente |bien", p.Bendice.Trozos.elementAt(p.Bendice.Trozos.size() - 2) + "|" + p.Bendice.Trozos.lastElement());
		assertFalse(Cerrado[0]);
		Ventana.tecla(p, KeyEvent.VK_ESCAPE);
		assertTrue(Cerrado[0]);
		assertFalse(p.isDisplayable());
	}

	@Test
	void conSusFicherosVaciosNadaSeCuelga() {
		Ventana.pulsa(p, 300, 250);
		Ventana.vacio("Datos/Navegar.txt", () -> {
			Ventana.pulsa(p, 500, 30);
			assertTrue(Ventana.hasta(() -> p.MPagina.Abierto), "menu drawn");
			Ventana.tecla(p, KeyEvent.VK_ESCAPE);
		});
		Ventana.vacio("Datos/Ayudas.Txt", () -> {
			Ventana.pulsa(p, 570, 30);
			assertEquals(99, p.Ahora);
			assertEquals(1, p.Ayudas.NumPag);
			// Asks for page 20 while the help file is empty; vacio's timeout turns a hang into a
			// failure.
			p.Fin.DamePagX("20");
			Ventana.tecla(p, KeyEvent.VK_ESCAPE);
		});
		Ventana.vacio("Datos/EBendice.Txt", () -> {
			Ventana.enCola(p::Salir);
			Ventana.enCola(() -> p.paint(p.getGraphics()));
			assertTrue(p.Bendice.Trozos.isEmpty());
		});
	}
}

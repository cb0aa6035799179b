/*
 * Tests for the search page that open the main window, reach page 80 and drive it through Ventana
 * calls with screen points, keys and typed text. Each test then compares fields of Page80, Pagina
 * and MLista with expected strings. abre runs before every test: it asserts the page is 80 and
 * waits for the suggestion list Lineas to fill. cierra runs after: it stops the page's Reloj if
 * one exists and closes the window. The helpers turn page state into short strings, so one
 * assertEquals checks the word box, the result headers or the state of several books at once. The
 * expected citations and counts depend on the text of the data files the page reads.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Page 80, the word search: word box and suggestions, books searched, results and the jump to the Bible. */
class BusquedaTest {
	/**
	 * Set again by abre before each test, so no state carries from one test to the next.
	 */
	Pagina p;
	Page80 b;

	@BeforeEach
	void abre() {
		p = Ventana.abre();
		b = p.Busca;
		// The click must leave the window on page 80, and the assertion fails at once if it does
		// not.
		Ventana.pulsa(p, 90, 380);
		assertEquals(80, p.Ahora);
		// Typing tests read Lineas, so setup waits until the word list has loaded.
		assertTrue(Ventana.hasta(() -> b.Lineas.size() > 0));
	}

	@AfterEach
	void cierra() {
		// Reloj is null until the page creates it, hence the check.
		if (b.Reloj != null) b.Reloj.stop();
		Ventana.cierra(p);
	}

	String caja() {
		// The caret sits between Texto1 and Texto2: with the caret after "lu" in "luz" this gives
		// "lu|z". After a search the count follows, as in "agua| = 5".
		return b.Texto1 + "|" + b.Texto2;
	}

	String arriba() {
		// Primer is the first row shown and Indice the offset of the chosen row within the view,
		// so their sum indexes the whole list.
		return (String) b.Lineas.elementAt(b.Primer + b.Indice);
	}

	/** The "[Book ch,v]" headers of the results; "_" dropped, as Page80.DameVer keeps it from the verse mark ("[Gn 1,3_]"). */
	String citas() {
		String s = "";
		// Only lines starting with "[" are headers and verse text is skipped. Every kept header
		// gets a leading space, and trim removes the first one.
		for (Object l : b.Conten) if (((String) l).startsWith("[")) s += " " + ((String) l).replace("_", "");
		return s.trim();
	}

	String formas(int... Libros) {
		String s = "";
		// One character per book. In these tests 'E' marks a taken book, ' ' a book left out, 'H'
		// a searched book with hits and 'N' a searched book without hits.
		for (int i : Libros) s += p.MLista.DameForma(i);
		return s;
	}

	/** A pixel of colour Color in the name of book i (4 columns of 19, 62 x 19 px, from 50,95). */
	boolean tinta(int i, int Color) {
		// Book i sits in column i/19 and row i%19. For example, book 49 is column 2, row 11, so x0
		// = 174 and y0 = 293. The scan covers a 20 x 12 px box from there.
		int x0 = 50 + 62 * (i / 19), y0 = 84 + 19 * (i % 19);
		for (int x = x0; x < x0 + 20; x++)
			for (int y = y0; y < y0 + 12; y++) if (Ventana.color(p, x, y) == Color) return true;
		return false;
	}

	void busca(String Palabra) {
		// Enter runs the search; the assertions after each call to busca read the count that
		// follows the word in caja.
		Ventana.escribe(p, Palabra);
		Ventana.tecla(p, KeyEvent.VK_ENTER);
	}

	@Test
	void escribirMueveLasSugerenciasYUnaPulsadaPasaALaCaja() {
		// With no results yet, Ctrl+PageDown must leave Index2 at 0.
		Ventana.tecla(p, KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
		assertEquals(0, b.Index2, "no results to page through");
		Ventana.escribe(p, "lu");
		assertEquals("Luz", arriba());
		// The two backspaces erase "lu". The apostrophe before i then gives í.
		Ventana.escribe(p, "\b\bd'ia");
		assertEquals("día|", caja(), "' then a vowel is the accented vowel");
		assertEquals("Día", arriba());
		// Rows are 16 px high from b.Y, and +8 aims at the middle of the second visible row, which
		// holds "Dios" here.
		Ventana.pulsa(p, 400, b.Y + 16 + 8);
		assertEquals("Dios|", caja());
		Ventana.escribe(p, "\b\b\b\b");
		busca("agua");
		assertEquals("agua| = 5", caja());
		// y is taken relative to Primer because the list may be scrolled. If "Aguas" is at index
		// 12 and Primer is 10, the click lands at b.Y + 40.
		Ventana.pulsa(p, 400, b.Y + 16 * (b.Lineas.indexOf("Aguas") - b.Primer) + 8);
		assertEquals("Aguas|", caja());
		Ventana.tecla(p, KeyEvent.VK_ENTER);
		assertEquals("Aguas| = 1", caja(), "a word picked after a search is searched in every book again");
	}

	@Test
	void lasTeclasEditanLaPalabraYMayusculasSolaNoEscribe() {
		Ventana.escribe(p, "luz");
		int Teclas[] = {KeyEvent.VK_LEFT, KeyEvent.VK_LEFT, KeyEvent.VK_DELETE, KeyEvent.VK_BACK_SPACE, KeyEvent.VK_END,
				KeyEvent.VK_HOME, KeyEvent.VK_RIGHT};
		String Cajas[] = {"lu|z", "l|uz", "l|z", "|z", "z|", "|z", "z|"};
		for (int i = 0; i < Teclas.length; i++) {
			Ventana.tecla(p, Teclas[i]);
			assertEquals(Cajas[i], caja());
		}
		Ventana.tecla(p, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_DOWN_MASK);
		assertEquals("z|", caja());
	}

	@Test
	void unLibroPulsadoSeApartaYLaCabeceraLosDevuelveTodos() {
		assertTrue(Ventana.hasta(() -> tinta(0, 0xff0000)), "taken: red");
		Ventana.pulsa(p, 60, 90);
		assertEquals(" ", formas(0));
		assertTrue(Ventana.hasta(() -> tinta(0, 0x808080)), "left out: grey");
		Ventana.pulsa(p, 60, 90);
		assertEquals("E", formas(0));
		Ventana.pulsa(p, 60, 90);
		// The third click at 60,90 takes Genesis out again. Point 180,300 falls in column 2, row
		// 11, which is book 49, so books 0 and 49 are out and book 1 stays taken.
		Ventana.pulsa(p, 180, 300);
		assertEquals("  E", formas(0, 49, 1));
		// The click on the header at 100,65 gives back all 73 books.
		Ventana.pulsa(p, 100, 65);
		for (int i = 0; i < 73; i++) assertEquals('E', p.MLista.DameForma(i));
		assertTrue(Ventana.hasta(() -> tinta(0, 0xff0000)));
	}

	@Test
	void buscarColoreaLosLibrosYListaCadaVerso() {
		assertFalse(Ventana.escrito(p, b.X2, b.Y2, 100, 16));
		Ventana.escribe(p, "luz");
		// A click at 360,132 runs the search just as Enter does; escDetieneLaBusqueda uses the
		// same point.
		Ventana.pulsa(p, 360, 132);
		// Eight hits: three in Genesis 1 and five in John 1. Book 1 is searched without hits,
		// giving the middle 'N' below.
		assertEquals("[Gn 1,3] [Gn 1,4] [Gn 1,5] [Jn 1,4] [Jn 1,5] [Jn 1,7] [Jn 1,8] [Jn 1,9]", citas());
		assertTrue(((String) b.Conten.elementAt(1)).contains("DIJO DIOS: «QUE HAYA LUZ»"), b.Conten.toString());
		assertEquals("luz| = 8", caja());
		assertEquals("HNH", formas(0, 1, 49));
		// Green marks a book with hits and maroon a book searched without hits.
		assertTrue(Ventana.hasta(() -> tinta(0, 0x008000) && tinta(1, 0x800000)), "green and maroon");
		assertTrue(Ventana.escrito(p, b.X2, b.Y2, 100, 16), "results drawn");
	}

	@Test
	void soloCuentanPalabrasEnterasDeLosLibrosTomados() {
		// Both pieces occur inside longer words, so a count of 0 shows that only whole words are
		// matched.
		for (String Trozo : new String[] {"vid", "ida"}) {
			busca(Trozo);
			assertEquals("", citas(), "in VIDA, REUNIDA, but not a word");
			assertEquals(Trozo + "| = 0", caja());
			assertEquals("NN", formas(0, 49));
		}
		Ventana.escribe(p, "luz");
		assertEquals("luz|", caja(), "typing after a search starts again");
		assertEquals("EE", formas(0, 49));
		// With Genesis left out, only John's hits remain; the book states are ' ' for book 0 and
		// 'H' for book 49.
		Ventana.pulsa(p, 60, 90);
		Ventana.tecla(p, KeyEvent.VK_ENTER);
		assertEquals("[Jn 1,4] [Jn 1,5] [Jn 1,7] [Jn 1,8] [Jn 1,9]", citas());
		assertEquals(" H", formas(0, 49));
	}

	@Test
	void escDetieneLaBusqueda() {
		Ventana.escribe(p, "dios");
		// Escape goes through a Robot as real input. After a half-second pause a press on the
		// search point is dispatched, and the release below completes that click.
		Ventana.enCola(() -> {
			try {
				Robot r = new Robot();
				r.keyPress(KeyEvent.VK_ESCAPE);
				r.keyRelease(KeyEvent.VK_ESCAPE);
				Thread.sleep(500);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 360, 132, 1, false, MouseEvent.BUTTON1));
		});
		Ventana.raton(p, MouseEvent.MOUSE_RELEASED, 360, 132);
		assertFalse(b.Buscar);
		// The search is expected to stop after its first book: Genesis has hits and books 1 and 49
		// were never reached.
		assertEquals("HEE", formas(0, 1, 49), "stopped after Genesis");
		assertTrue(citas().startsWith("[Gn 1,1]") & !citas().contains("Jn"), citas());
	}

	/** An empty book reads as no verses; an empty word list leaves the box, the keys and the list rows working. */
	@Test
	void losFicherosVaciosSeLeenSinLineas() {
		Ventana.vacio("Datos/E6T01.txt", () -> {
			busca("luz");
			assertEquals("[Jn 1,4] [Jn 1,5] [Jn 1,7] [Jn 1,8] [Jn 1,9]", citas());
			assertEquals("NH", formas(0, 49));
		});
		// With the word-list file empty, language row 1 is chosen (Idioma becomes 2). Typing,
		// Ctrl+End and a click on the first row must then work on an empty Lineas.
		Ventana.vacio("Datos/I00.txt", () -> {
			Ventana.pulsa(p, 240, 30);
			Ventana.fila(p.MIdioma, 1);
			assertTrue(Ventana.hasta(() -> b.Idioma == 2));
			Ventana.escribe(p, "l");
			Ventana.tecla(p, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
			Ventana.pulsa(p, 400, b.Y + 8);
			assertEquals("l|", caja());
			assertEquals(0, b.Lineas.size());
		});
	}

	@Test
	void unaPalabraMasAnchaQueLosResultadosQuedaSolaEnSuLinea() {
		String Larga = "https://www.ejemplo.org/biblioteca/textos/genesis/capitulo-primero/versiculo-primero.html";
		// The long word replaces text in Genesis 1,1 and is wider than the results panel.
		Ventana.con("Datos/E6T01.txt", Texto -> Texto.replace("hizo el cielo", Larga), () -> {
			busca("principio");
			assertEquals("[Gn 1,1] [Jn 1,1] [Jn 1,2]", citas());
			// Results are compared in lower case because the page writes verse text in upper case,
			// as the "DIJO DIOS" check in buscarColoreaLosLibrosYListaCadaVerso shows.
			assertEquals(Larga + " ", ((String) b.Conten.elementAt(2)).toLowerCase(), "alone on its line");
		});
	}

	@Test
	void losResultadosSeRecorrenYElBotonLosBorra() throws Exception {
		busca("dios");
		// Each pair is a key pressed with Ctrl and the Index2 expected after it, applied in order.
		int Teclas[][] = {{KeyEvent.VK_DOWN, 1}, {KeyEvent.VK_PAGE_DOWN, 19}, {KeyEvent.VK_UP, 18}, {KeyEvent.VK_PAGE_UP, 0}};
		Ventana.recorre(p, Teclas, InputEvent.CTRL_DOWN_MASK, () -> b.Index2);
		// Holding the lower arrow must raise Index2, and holding the upper arrow must lower it.
		Ventana.sostiene(p, 575, 440, () -> b.Index2, 1);
		Ventana.sostiene(p, 575, 152, () -> b.Index2, -1);
		// The button at 500,132 clears the results and the word box and makes every book taken
		// again.
		Ventana.pulsa(p, 500, 132);
		assertEquals(0, b.Conten.size());
		assertEquals("|", caja());
		assertEquals("EEE", formas(0, 1, 49));
		assertTrue(Ventana.hasta(() -> !Ventana.escrito(p, b.X2, b.Y2, 100, 16)), "results cleared");
	}

	/** Searches Palabra and opens its hit at Cita: row Fila under the hit's header. */
	String abreResultado(String Palabra, String Cita, int Fila) {
		busca(Palabra);
		// The scan has no bound, so a Cita with no header makes elementAt throw.
		int k = 0;
		while (!((String) b.Conten.elementAt(k)).replace("_", "").equals("[" + Cita + "]")) k++;
		// Results start at Y2 with 16 px rows, and Fila counts rows below the header.
		Ventana.pulsa(p, 400, b.Y2 + 16 * (k + Fila) + 8);
		assertEquals(30, p.Ahora);
		Page30 t = p.TexBib;
		// The hit opens John's text file in page 30.
		assertTrue(Ventana.hasta(() -> t.Fichero.endsWith("E6T50_1.txt")));
		// Actual counts from 1, hence the -1.
		return t.Lines(t.Actual - 1, false);
	}

	@Test
	void unResultadoAbreLaBibliaEnSuVersoConLaPalabraMarcada() {
		String l = abreResultado("luz", "Jn 1,4", 2);
		// {I}4_{/} is the verse mark and {A}...{/} marks the searched word.
		assertTrue(l.contains("{I}4_{/}") & l.contains("la {A}luz{/} de"), l);
		Ventana.enCola(() -> p.Avanza(255));
		l = abreResultado("Verbo", "Jn 1,1", 1);
		assertTrue(l.contains("{I}1_{/}") & l.contains("{A}Verbo{/}"), l);
		// Every line of the reopened text is checked, so a mark left from the earlier "luz" search
		// fails here.
		for (int i = 0; i < p.TexBib.Lineas.size(); i++) assertFalse(p.TexBib.Lines(i, false).contains("{A}luz{/}"), "only the new word marked");
	}
}

/*
 * Tests for the history pages 60 to 68 and for the search of a red Bible word in the history
 * texts. Each test opens a fresh window. ve reaches a page through Avanza, and calma waits for
 * painting, so that pixel counts and link clicks see a finished screen. en63 and en64 locate a
 * character through the page's own line and column methods, so clicks land on the character the
 * page itself would resolve. abierta checks that the Bible, page 30, opened the right file,
 * chapter and verse. Other tests empty data files one at a time and check that each page stays
 * usable.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The history pages 60 to 68, and a red word of the Bible text searched in the history texts. */
class HistoriaTest {
	Pagina p;

	@BeforeEach
	void abre() {
		p = Ventana.abre();
	}

	@AfterEach
	void cierra() {
		Ventana.cierra(p);
	}

	/** Waits until the paints asked for are done: none queued, and the one taken out finished. */
	void calma() {
		Ventana.calma(p);
	}

	void ve(int n) {
		// Avanza is queued, then calma waits for the painting it causes.
		Ventana.enCola(() -> p.Avanza(n));
		calma();
	}

	void ctrl(int Codigo) {
		Ventana.tecla(p, Codigo, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
	}

	/** Whether the box of the window shows anything but white. */
	boolean tinta(int x, int y, int w, int h) {
		// The white pixel count falls below w * h as soon as one pixel has another colour.
		return Ventana.cuenta(p, x, y, w, h, 0xffffff) < w * h;
	}

	/** Clicks link [Cita] in Filas, drawn in F from x0, y0 with rows Alto high: the Bible opens there. */
	void enlace(java.util.List<?> Filas, String Cita, int x0, int y0, int Alto, Font F) {
		int i = 0;
		while (!Filas.get(i).toString().replace('_', ' ').contains("[" + Cita + "]")) i++;
		String t = Filas.get(i).toString().replaceAll("\\{.\\}", "").replace('_', ' ');
		// x lies 1 px past the first character of Cita, measured in the visible text with tags
		// removed, and y is the middle of row i.
		Ventana.pulsa(p, x0 + p.getFontMetrics(F).stringWidth(t.substring(0, t.indexOf(Cita) + 1)) + 1, y0 + i * Alto + Alto / 2);
		calma();
		abierta(Cita);
	}

	/** Clicks at xy and waits for the page it leaves, which must be Pagina. */
	void pulsa(int xy[], int Pagina) {
		Ventana.pulsa(p, xy[0], xy[1]);
		calma();
		assertEquals(Pagina, p.Ahora);
	}

	/** The Bible is open at Cita. */
	void abierta(String Cita) {
		assertEquals(30, p.Ahora, Cita);
		// A Genesis citation must load a file ending in 6T01_1.txt and any other citation one
		// ending in 6T50_1.txt.
		assertTrue(p.TexBib.Fichero.endsWith("6T" + (Cita.startsWith("Gn") ? "01" : "50") + "_1.txt"));
		// For "Gn 1,2" the expected pair is "1,2".
		assertEquals(p.DameCap(Cita) + "," + p.DameVer(Cita), p.TexBib.XCap + "," + p.TexBib.XVer);
		// Actual counts from 1, so Actual - 1 is the current line; it must carry the verse mark
		// {I}v_{/}.
		assertTrue(p.TexBib.Lines(p.TexBib.Actual - 1, false).contains("{I}" + p.DameVer(Cita) + "_{/}"));
	}

	/** Where character k of Trozo is in a history text, with Page63's own line and column rules. */
	int[] en63(String Trozo, int k) {
		Page63 h = p.Histor;
		// Rows where DameLin(y) is not above 0 give null, so sitio skips them.
		return Ventana.sitio(h.X, h.Y, h.Ancho, h.Alto, y -> h.DameLin(y) > 0 ? h.Limpia(h.DameLin(y)) : null,
				(x, y) -> h.DameCol(x, h.DameLin(y)), Trozo, k);
	}

	/** The same in the text of page 64, with Page64's rules (PorSiPro leaves the column in Col). */
	int[] en64(String Trozo, int k) {
		Page64 t = p.Tablas;
		// Row = Index2 + (y - Y2) / AF. With AF 16 and y = Y2 + 40, that is row Index2 + 2, and a
		// row past the end of Conten gives null.
		return Ventana.sitio(t.X2, t.Y2, t.Ancho2, t.Alto2, y -> t.Index2 + (y - t.Y2) / t.AF < t.Conten.size() ? t.Limpia(t.Index2 + (y - t.Y2) / t.AF) : null,
				(x, y) -> {t.PorSiPro(x, y); return t.Col;}, Trozo, k);
	}

	boolean marcada(Page63 h) {
		// The current line and its neighbours are searched, so the red mark may sit one line off.
		for (int i = h.Actual - 1; i <= h.Actual + 1; i++) if (h.Lines(i, false).contains("{R}luz{/}")) return true;
		return false;
	}

	@Test
	void lasCuatroCasillasSeEnciendenYAbrenSuPagina() {
		Ventana.pulsa(p, 90, 150);
		assertEquals(60, p.Ahora);
		calma();
		// Each row gives a tile's x, y and the page its click opens.
		int c[][] = {{165, 132, 62}, {488, 136, 64}, {166, 343, 66}, {491, 349, 68}};
		for (int i = 0; i < 4; i++) {
			// Antes is the previous tile, wrapping to the last one for i = 0; that first case is
			// not checked.
			int Antes[] = c[(i + 3) % 4];
			assertEquals(0xffffff, Ventana.color(p, c[i][0], c[i][1]));
			Ventana.mueve(p, c[i][0], c[i][1]);
			assertEquals(i + 1, p.Histo.Z);
			// Hovering sets Z to the tile's number, from 1, and lights the tile in 0xdddddd.
			assertEquals(0xdddddd, Ventana.color(p, c[i][0], c[i][1]));
			if (i > 0) assertTrue(Ventana.hasta(() -> Ventana.color(p, Antes[0], Antes[1]) == 0xffffff), "the tile left goes out");
		}
		for (int[] k : c) {
			// Each click leaves page 60, so the page is opened again before every tile.
			ve(60);
			Ventana.pulsa(p, k[0], k[1]);
			assertEquals(k[2], p.Ahora);
		}
	}

	@Test
	void lasListasAbrenSuTextoConSusMapas() {
		ve(62);
		assertEquals(p.LeeLineas("Datos/E41ig01.txt"), p.HisLis.Linea1);
		assertEquals(p.LeeLineas("Datos/E41ih01.txt"), p.HisLis.Linea2);
		Ventana.pulsa(p, 150, 140 + 16 + 5);	// list G, row 1
		calma();
		assertEquals(61, p.Ahora);
		assertEquals("Datos/E41TG02.txt", p.Histor.Fichero);
		// The first line is the title in tag {2}. HayMap 1 means one map, so there is one caption
		// and nothing below it.
		assertEquals("{2}Galilea en tiempos de Jesús{/}", p.Histor.Lines(0, false));
		assertEquals(1, p.Histor.HayMap);
		assertTrue(tinta(105, 128, 64, 23), "caption of the thumbnail");
		assertFalse(tinta(105, 151, 64, 71), "no second thumbnail");
		Ventana.pulsa(p, 440, 30);		// back
		calma();
		assertEquals(62, p.Ahora);
		Ventana.tecla(p, KeyEvent.VK_RIGHT);
		Ventana.tecla(p, KeyEvent.VK_ENTER);
		calma();
		assertEquals(63, p.Ahora);
		assertEquals("Datos/E41TH01.txt", p.Histor.Fichero);
		assertEquals(1, p.Histor.HayMap);
		assertTrue(tinta(105, 128, 64, 23));
	}

	@Test
	void unMapaTapaLaPaginaHastaUnClic() {
		ve(62);
		Ventana.pulsa(p, 150, 145);
		calma();
		// Two maps here. Estado turns to 'F' while a map is shown and back to 'N' after a click.
		assertEquals(2, p.Histor.HayMap);
		assertTrue(tinta(215, 104, 300, 60));
		Ventana.pulsa(p, 130, 80 + 71 + 20);	// the second thumbnail
		assertEquals('F', p.Histor.Estado);
		assertEquals(2, p.Histor.QueMap);
		// The whole 300 x 60 box must be map colour, meaning the map covers the text.
		assertEquals(300 * 60, Ventana.cuenta(p, 215, 104, 300, 60, 0x404040), "the map over the text");
		int Pie = Ventana.cuenta(p, 0, 0, 640, 480, 0xffffff);
		// The white pixels over the whole window must stay within these bounds for a caption in
		// white on the map.
		assertTrue(Pie > 20 & Pie < 10000, "its caption in white on the map: " + Pie);
		Ventana.pulsa(p, 300, 300);
		calma();
		assertEquals('N', p.Histor.Estado);
		assertTrue(tinta(215, 104, 300, 60));
	}

	@Test
	void lasTeclasYLaFlechaSostenidaMuevenElTexto() throws Exception {
		ve(62);
		Ventana.pulsa(p, 150, 145);
		calma();
		Page63 h = p.Histor;
		Ventana.tecla(p, KeyEvent.VK_DOWN);
		assertEquals(2, h.Actual);
		Ventana.tecla(p, KeyEvent.VK_PAGE_DOWN);
		assertTrue(h.Actual > 20, "" + h.Actual);
		Ventana.tecla(p, KeyEvent.VK_END);
		assertEquals(h.Lineas.size(), h.Actual);
		Ventana.tecla(p, KeyEvent.VK_HOME);
		assertEquals(1, h.Actual);
		Ventana.raton(p, MouseEvent.MOUSE_PRESSED, 615, 430);	// the down arrow, held
		assertTrue(Ventana.hasta(() -> h.Actual >= 4));
		Ventana.raton(p, MouseEvent.MOUSE_RELEASED, 615, 430);
		// The position is read after a first pause and again after a longer one; any change means
		// holding continued past the release.
		Thread.sleep(100);
		int Fin = h.Actual;
		Thread.sleep(500);
		assertEquals(Fin, h.Actual, "the release stops it");
	}

	@Test
	void losEnlacesAbrenLaBiblia() {
		ve(62);
		Ventana.pulsa(p, 150, 145);
		calma();
		// Clicking the last character of a line keeps page 61, as does k = -1, the character
		// before "[". Index 7 is "]", which opens the Bible.
		pulsa(en63("creación", 7), 61);	// the last character of a line
		pulsa(en63("[Gn_1,2]", -1), 61);
		pulsa(en63("[Gn_1,2]", 7), 30);
		abierta("Gn 1,2");
		ve(64);
		// The click opens the first section of the index before any text search.
		Ventana.pulsa(p, 100, 105);
		int Ultima[] = en64("vida.", 4);
		// Moving the pointer over the last character of a line must not throw.
		assertDoesNotThrow(() -> Ventana.mueve(p, Ultima[0], Ultima[1]), "the pointer on the last character of a line");
		pulsa(Ultima, 64);
		pulsa(en64("[Gn_2,4]", -1), 64);
		pulsa(en64("[Gn_2,4]", 7), 30);
		abierta("Gn 2,4");
		ve(66);
		// Row 9 of the Greek word list is opened; enlace then clicks its link.
		Ventana.pulsa(p, 100, 100 + 9 * 16 + 5);
		enlace(p.Griega.Conten, "Jn 1,7", 250, 107, p.Griega.AF, p.F0);
		ve(68);
		Ventana.escribe(p, "luz");
		Ventana.tecla(p, KeyEvent.VK_ENTER);
		enlace(p.Diccio.Conten, "Jn 1,9", 70, 205, p.Diccio.AF, p.F0);
	}

	@Test
	void tablasMuestraSusDosIndicesYSusTextos() {
		ve(64);
		Page64 t = p.Tablas;
		// The first index comes from E42I01.
		assertEquals(p.LeeLineas("Datos/E42I01.txt"), t.Lineas);
		assertFalse(tinta(60, 200, 510, 30));
		// With no section open, End must leave Index2 at 0.
		Ventana.tecla(p, KeyEvent.VK_END);	// no section yet
		assertEquals(0, t.Index2);
		Ventana.pulsa(p, 100, 100 + 2 * 16 + 5);
		// TexCon holds the marker of the open section: "{N}3." for row 2.
		assertEquals("{N}3.", t.TexCon);
		assertTrue(tinta(60, 200, 510, 30), "its text");
		assertTrue(t.Conten.toString().contains("Macpela"));
		Ventana.tecla(p, KeyEvent.VK_PAGE_DOWN);
		assertTrue(t.Index2 > 0);
		// Ctrl+End moves the index selection to its last row, and Enter opens it: section 5.
		ctrl(KeyEvent.VK_END);
		Ventana.tecla(p, KeyEvent.VK_ENTER);
		assertEquals("{N}5.", t.TexCon);
		// The button at 250,70 loads the second index, E42I02.
		Ventana.pulsa(p, 250, 70);
		assertEquals(p.LeeLineas("Datos/E42I02.txt"), t.Lineas);
		Ventana.pulsa(p, 100, 100 + 2 * 16 + 5);
		assertTrue(t.Conten.toString().contains("sin vino"));
	}

	@Test
	void griegasMuestraCadaPalabraConSuTexto() {
		ve(66);
		Page66 g = p.Griega;
		assertEquals(p.LeeLineas("Datos/EGriegas.txt"), g.Lineas);
		assertTrue(g.Conten.toString().contains("el amor que se entrega"));
		Ventana.pulsa(p, 100, 100 + 11 * 16 + 5);
		assertTrue(g.Conten.toString().contains("Haya luz"));
		assertTrue(tinta(250, 100, 350, 30), "its text");
		// With Ctrl, Down scrolls the word list one row and opens the next word, so Primer becomes
		// 1.
		ctrl(KeyEvent.VK_DOWN);
		assertEquals(1, g.Primer);
		assertTrue(g.Conten.toString().contains("el aliento"));
		ctrl(KeyEvent.VK_END);
		assertTrue(g.Conten.toString().contains("la vida"));
	}

	@Test
	void elDiccionarioBuscaLoEscrito() {
		ve(68);
		Page68 d = p.Diccio;
		Ventana.tecla(p, KeyEvent.VK_END);	// no definition yet
		Ventana.tecla(p, KeyEvent.VK_PAGE_DOWN);
		assertEquals(0, d.Index2);
		Ventana.escribe(p, "lu");
		// The first letter is put in capitals. Enter then fills the box with the whole entry,
		// "Luz.".
		assertEquals("Lu", d.Texto1);
		assertTrue(((String) d.Lineas.get(d.Primer + d.Indice)).startsWith("Luz:"));
		assertFalse(tinta(70, 205, 485, 30));
		Ventana.tecla(p, KeyEvent.VK_ENTER);
		assertEquals("Luz.", d.Texto1);
		assertTrue(d.Conten.toString().contains("Primera obra"));
		assertTrue(tinta(70, 205, 485, 30), "the definition");
		Ventana.escribe(p, "c");
		assertEquals("C", d.Texto1);
		Ventana.pulsa(p, 100, 92 + 16 + 5);
		assertEquals("Cielo.", d.Texto1);
		// Each row holds the keys typed, the expected box and the expected start of the first
		// visible entry; an empty start matches any entry. Backspace is pressed once per character
		// of the box to clear it.
		String Tildes[][] = {{"'o", "Ó", "Óleo:"}, {"`a", "À", ""}, {"^e", "Ê", ""}, {"\"u", "Ü", ""}, {"d'ia", "Día", "Día:"}};
		for (String[] t : Tildes) {
			Ventana.escribe(p, t[0]);
			assertEquals(t[1], d.Texto1);
			assertTrue(((String) d.Lineas.get(d.Primer)).startsWith(t[2]));
			for (int i = 0; i < t[1].length(); i++) Ventana.tecla(p, KeyEvent.VK_BACK_SPACE);
		}
		Ventana.escribe(p, "luz");
		Ventana.tecla(p, KeyEvent.VK_LEFT);
		Ventana.tecla(p, KeyEvent.VK_LEFT);
		assertEquals("L|uz", d.Texto1 + "|" + d.Texto2);
		Ventana.tecla(p, KeyEvent.VK_DELETE);
		Ventana.tecla(p, KeyEvent.VK_BACK_SPACE);
		Ventana.tecla(p, KeyEvent.VK_RIGHT);
		assertEquals("z|", d.Texto1 + "|" + d.Texto2);
		Ventana.tecla(p, KeyEvent.VK_SHIFT);
		assertEquals("z|", d.Texto1 + "|" + d.Texto2, "Shift alone types nothing");
	}

	@Test
	void losFicherosVaciosDejanLaPaginaVacia() {
		// Both list files are emptied together, so neither list has rows.
		Ventana.vacio("Datos/E41ig01.txt", () -> Ventana.vacio("Datos/E41ih01.txt", () -> {
			ve(62);
			assertEquals(0, p.HisLis.Linea1.size() + p.HisLis.Linea2.size());
		}));
		Page63 h = p.Histor;
		// With the maps file and the first text emptied, page 61 opens with no lines and no map.
		// Mouse moves, clicks and keys must then leave Actual at 1.
		Ventana.vacio("Datos/Mapas.txt", () -> Ventana.vacio("Datos/E41TG01.txt", () -> {
			ve(62);
			Ventana.pulsa(p, 150, 145);
			calma();
			assertEquals(61, p.Ahora);
			assertEquals(0, h.Lineas.size() + h.HayMap);
			Ventana.mueve(p, 300, 200);
			Ventana.pulsa(p, 300, 200);
			Ventana.tecla(p, KeyEvent.VK_END);
			Ventana.tecla(p, KeyEvent.VK_PAGE_DOWN);
			assertEquals(1, h.Actual);
		}));
		Page64 t = p.Tablas;
		// With the index emptied, Ctrl+End and Enter leave TexCon empty.
		Ventana.vacio("Datos/E42I01.txt", () -> {
			ve(64);
			assertEquals(0, t.Lineas.size());
			Ventana.pulsa(p, 100, 105);
			ctrl(KeyEvent.VK_END);
			Ventana.tecla(p, KeyEvent.VK_ENTER);
			assertEquals("", t.TexCon);
		});
		// With the section text emptied, the section opens with its marker and no lines.
		Ventana.vacio("Datos/E42T01.txt", () -> {
			ve(64);
			Ventana.pulsa(p, 100, 105);
			assertEquals("{N}1.", t.TexCon);
			assertEquals(0, t.Conten.size());
			Ventana.tecla(p, KeyEvent.VK_END);
			Ventana.mueve(p, 100, 210);
		});
		Page66 g = p.Griega;
		Ventana.vacio("Datos/EGriegas.txt", () -> {
			ve(66);
			ctrl(KeyEvent.VK_END);	// fewer than 12 entries
			Ventana.pulsa(p, 100, 105);
			Ventana.tecla(p, KeyEvent.VK_END);
			Ventana.tecla(p, KeyEvent.VK_PAGE_DOWN);
			assertEquals(0, g.Primer + g.Conten.size() + g.Index2);
		});
		Page68 d = p.Diccio;
		// With the dictionary text emptied, a search, Ctrl+End and a click leave no rows and no
		// text.
		Ventana.vacio("Datos/E8CCONT.txt", () -> {
			ve(68);
			Ventana.escribe(p, "lu");
			Ventana.tecla(p, KeyEvent.VK_ENTER);
			ctrl(KeyEvent.VK_END);
			Ventana.pulsa(p, 100, 100);
			assertEquals(0, d.Primer + d.Conten.size());
		});
	}

	/** Off the event thread, with no page of theirs shown: a hang there fails the test and leaves the window answering. */
	@Test
	void unaPalabraAnchaYUnaLlaveSeCortan() {
		// Ancha is one 160-character word, wider than any panel. Llaves mixes plain words and
		// braced groups.
		String Ancha = "Adán".repeat(40) + " ", Llaves = "el amor {que} se entrega; de Dios {agape}";
		assertTimeoutPreemptively(java.time.Duration.ofSeconds(10), () -> {
			p.Tablas.Texto = p.Histor.Texto = Ancha + "y";
			p.Tablas.Procesa(p.getGraphics());
			p.Histor.Procesa(p.getGraphics());
			p.Diccio.Corta(Ancha + "y");
			p.Griega.Corta(Llaves);
		});
		// The wide word stays whole as the first line with its trailing space, and "y" moves on.
		assertEquals(Ancha, p.Tablas.Conten.get(0));
		assertEquals(Ancha, p.Histor.Lines(0, false));
		assertEquals(Ancha, p.Diccio.Conten.get(0));
		// Joining the Greek pieces must give the input back unchanged, so the braced groups are
		// split without losing any text.
		assertEquals(Llaves, String.join("", p.Griega.Conten));
	}

	@Test
	void unaPalabraRojaSeBuscaEnLasHistorias() {
		// PonEnBib opens Gn 1,3, whose current line starts with the red word.
		Ventana.enCola(() -> p.PonEnBib("Gn 1,3", ""));
		calma();
		Page30 t = p.TexBib;
		assertTrue(t.Lines(t.Actual - 1, false).startsWith("[*] {R}luz{/}"));
		// 241 plus the width of "[*] l" falls inside the red word on row 96.
		Ventana.pulsa(p, 241 + p.getFontMetrics(p.F0).stringWidth("[*] l"), 96);	// the red word
		// Palabr at index 1 holds the clicked word.
		assertEquals("luz", t.Palabr.get(1));
		Ventana.pulsa(p, 60, 123);		// its word-list entry
		Notas n = t.NotasC;
		// After the word-list click the notes are of type 'H', and their lines list the hits in
		// the history texts.
		assertEquals('H', n.Tipo);
		Ventana.mueve(p, 60, 292);		// the first hit, in 41TG01
		assertEquals(Cursor.HAND_CURSOR, p.getCursor().getType());
		Ventana.pulsa(p, 60, 292);
		calma();
		assertEquals(61, p.Ahora);
		assertEquals("Datos/E41TG01.txt", p.Histor.Fichero);
		assertTrue(marcada(p.Histor));
		Ventana.pulsa(p, 440, 30);
		calma();
		assertEquals(30, p.Ahora);
		int Hit = 0;
		// Hit ends one past the last {B} line before the first line naming 41TH. The loop has no
		// bound, so notes without 41TH make get throw.
		for (int k = 0; ((Notas.Linea) n.Lineas.get(k)).Texto.indexOf("{B}41TH") < 0; k++)
			if (((Notas.Linea) n.Lineas.get(k)).Texto.startsWith("{B}")) Hit = k + 1;
		// the top line: the second of the first 41TH01 hit
		while (n.Actual + 20 <= Hit + 2) ctrl(KeyEvent.VK_PAGE_DOWN);
		while (n.Actual < Hit + 2) ctrl(KeyEvent.VK_DOWN);
		// The click on the top line opens the 41TH01 hit at page 63.
		Ventana.pulsa(p, 60, 262);
		calma();
		assertEquals(63, p.Ahora);
		assertEquals("Datos/E41TH01.txt", p.Histor.Fichero);
		assertTrue(marcada(p.Histor));
	}
}

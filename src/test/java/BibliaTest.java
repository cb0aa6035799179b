/*
 * Drives the Bible pages of a Pagina window through the Ventana helpers. Each test gets a fresh
 * window in abre, and cierra closes it after stopping the photo timer FotoX if one started. Jumps
 * run PonEnBib on the event queue. cita reads back the verse at the top of the text and notas
 * reads the side panel. pulsaEn places clicks with Page30's own DameLin and DameCol, so they
 * follow the text's layout rather than fixed pixels.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.function.IntSupplier;
import javax.swing.DebugGraphics;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Bible: book chooser (page 20), text and side panel (30), photo (35). */
class BibliaTest {
	Pagina p;
	Page30 t;

	@BeforeEach
	void abre() {
		p = Ventana.abre();
		t = p.TexBib;
	}

	@AfterEach
	void cierra() {
		if (t.FotoX != null) t.FotoX.stop();
		Ventana.cierra(p);
	}

	void abreEn(String Cita) {
		// The jump runs on the event queue and espera waits for it, so the assertions see the
		// state after it.
		Ventana.enCola(() -> p.PonEnBib(Cita, ""));
		Ventana.espera();
	}

	/** "chapter,verse" of the top line of the text. */
	String cita() {
		// Walks up from the top line (Actual counts from 1) to its chapter heading. Heading
		// "{1}2{/}" with top line "{I}3_{/}..." gives "2,3"; a top line with no verse tag gives
		// "2,".
		String l = t.Lines(t.Actual - 1, false), c;
		int i = t.Actual - 1;
		while (!(c = t.Lines(i, false)).startsWith("{1}")) i--;
		return c.substring(3, c.length() - 3) + "," + (l.contains("{I}") ? l.substring(l.indexOf("{I}") + 3, l.indexOf("_{/}")) : "");
	}

	String notas() {
		String s = "";
		for (Object l : t.NotasC.Lineas) s += ((Notas.Linea) l).Texto;
		// Tags of one character in braces are dropped and white space is collapsed, so a phrase
		// split over panel lines matches whole.
		return s.replaceAll("\\{.\\}", "").replaceAll("\\s+", " ");
	}

	/** Clicks character k of Trozo on screen, found with Page30's own line and column rules. */
	void pulsaEn(String Trozo, int k) {
		// sitio gets the text area, the cleaned text of the line drawn at a given y (null where
		// DameLin finds none) and the column at a given x and y. It returns the screen point of
		// character k of Trozo.
		int s[] = Ventana.sitio(t.X, t.Y, t.Ancho, t.Alto, y -> t.DameLin(y) < 0 ? null : t.Limpia(t.DameLin(y)),
				(x, y) -> t.DameCol(x, t.DameLin(y)), Trozo, k);
		Ventana.pulsa(p, s[0], s[1]);
	}

	@Test
	void unLibroDeLaPagina20AbreSuTexto() {
		// The click on page 10 leads to the book chooser, as the later check on page 20 requires.
		Ventana.pulsa(p, 300, 250);
		Listas.Lista Hechos = (Listas.Lista) p.MLista.Lineas.elementAt(50);
		int x0 = p.MLista.X + (int) (Hechos.X * 2.5), y0 = p.MLista.Y + Hechos.Y - 12;
		// Goes through all six languages, last to first, via the button at (530, 30), ending on
		// language 1. For each, book 50's name must have ink in its last 4 pixels and a white 30
		// by 16 strip just after it, so the name drawn matches the language's width.
		for (int i = 5; i >= 0; i--) {
			Ventana.pulsa(p, 530, 30);
			Ventana.fila(p.MIdioma, i);
			String Nombre = p.MLista.DameTexto(i + 1, 50, false);
			int Fin = x0 + p.getFontMetrics(p.getFont()).stringWidth(Nombre);
			assertTrue(Ventana.hasta(() -> Ventana.escrito(p, Fin - 4, y0, 4, 16) && Ventana.cuenta(p, Fin + 1, y0, 30, 16, 0xffffff) == 30 * 16),
					"the name of the language shown: " + Nombre);
		}
		for (int Libro : new int[] {0, 49}) {
			assertEquals(20, p.Ahora);
			Listas.Lista e = (Listas.Lista) p.MLista.Lineas.elementAt(Libro);
			// The click goes 2 pixels into the name and 4 above its row, using the same 2.5
			// stretch as Libro20. The text opens at the chapter heading, hence "1,".
			int x = p.MLista.X + (int) (e.X * 2.5) + 2, y = p.MLista.Y + e.Y - 4;
			assertTrue(Ventana.hasta(() -> Ventana.escrito(p, x, y - 5, 20, 6)), "name drawn there");
			Ventana.pulsa(p, x, y);
			assertEquals(30, p.Ahora);
			assertTrue(Ventana.hasta(() -> t.Fichero.endsWith("E6T" + p.Numero(Libro + 1) + "_1.txt")));
			assertEquals("1,", cita());
			p.Avanza(255);
		}
	}

	@Test
	void lasListasCambianElTextoYLasTeclasLoRecorren() throws Exception {
		abreEn("Gn 1,1");
		Opcion Listas[] = {p.QueTes, p.QueLib, p.QueCap};
		// Headers at y 30 open the testament, book and chapter lists. Rows 1, 3 and 1 pick
		// testament 1, book number 50 and chapter 2, hence "2,1".
		int Cabecera[] = {440, 470, 566}, Fila[] = {1, 3, 1};
		for (int i = 0; i < 3; i++) {
			Ventana.pulsa(p, Cabecera[i], 30);
			assertTrue(Listas[i].isVisible());
			assertTrue(Listas[i].getBounds().contains(Cabecera[i], 60), "under the header");
			Ventana.fila(Listas[i], Fila[i]);
			assertFalse(Listas[i].isVisible());
		}
		assertTrue(Ventana.hasta(() -> t.Fichero.endsWith("E6T50_1.txt")));
		assertEquals("2,1", cita());
		Ventana.pulsa(p, 566, 30);
		Ventana.dibujada(p.QueCap);
		// Fifty press-and-release pairs under the chapter list are held 90 to 209 ms as 37k mod
		// 120 varies. Afterwards no thread may remain inside Opcion$RelojX.
		for (int k = 0; k < 50; k++) {
			Ventana.raton(p.QueCap, MouseEvent.MOUSE_PRESSED, 10, p.QueCap.Y + p.QueCap.Alto + 5);
			Thread.sleep(90 + 37 * k % 120);
			Ventana.raton(p.QueCap, MouseEvent.MOUSE_RELEASED, 10, p.QueCap.Y + p.QueCap.Alto + 5);
		}
		assertTrue(Ventana.hasta(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(h -> java.util.Arrays.stream(h.getStackTrace()).anyMatch(e -> e.getClassName().equals("Opcion$RelojX")))),
				"each hold's timer ends on the release, none is left suspended");
		Ventana.fila(p.QueCap, 0);
		assertEquals("1,1", cita(), "still answering after fifty holds of the arrow");
		int n = t.Lineas.size();
		int Teclas[][] = {{KeyEvent.VK_HOME, 1}, {KeyEvent.VK_PAGE_DOWN, 21}, {KeyEvent.VK_DOWN, 22}, {KeyEvent.VK_UP, 21},
				{KeyEvent.VK_END, n}, {KeyEvent.VK_PAGE_UP, n - 20}};
		Ventana.recorre(p, Teclas, 0, () -> t.Actual);
		// Holding at (575, 440) must move the text forward, and holding at (575, 75) must move it
		// back.
		Ventana.sostiene(p, 575, 440, () -> t.Actual, 1);
		Ventana.sostiene(p, 575, 75, () -> t.Actual, -1);
	}

	@Test
	void unEnlaceSaltaASuCita() {
		abreEn("Gn 1,1");
		// Character 1 of "[Jn 1,1]" lies inside the link, which opens book 50 at 1,1.
		pulsaEn("[Jn 1,1]", 1);
		assertTrue(t.Fichero.endsWith("E6T50_1.txt"));
		assertEquals("1,1", cita());
	}

	@Test
	void lasMarcasLlenanElPanelLateral() {
		abreEn("Gn 1,1");
		// Character 3 of "Al principio" is a plain letter, and clicking it must leave the state at
		// 'T'.
		pulsaEn("Al principio", 3);
		assertEquals('T', t.Estado, "a plain word does nothing");
		pulsaEn("[*]", 1);
		assertEquals('N', t.Estado);
		assertTrue(notas().contains("La primera obra de Dios"), notas());
		pulsaEn("[a]", 1);
		assertTrue(notas().contains("Abismo, el agua profunda"), notas());
		pulsaEn("[=]", 1);
		assertEquals("[Gn 1,5, Jn 1,5, * Jn 1,4, Gn 1,4]", t.Concor.toString());
		// Character 5 of "[*] luz" is the "u" of luz, so the click lands on the word after the
		// mark.
		pulsaEn("[*] luz", 5);
		assertEquals("[Gn 1,3, luz, *Creación]", t.Palabr.toString());
		// The hits of "luz" in the history texts: a click on the row where a hit's last words are drawn opens that hit.
		Ventana.pulsa(p, 62, 125);
		// Rows start 20 pixels below the panel's top and are one font height apart, so the click
		// goes to the vertical middle of the row holding "Después".
		int i = 0, h = p.getFontMetrics(t.NotasC.F0).getHeight();
		while (!((Notas.Linea) t.NotasC.Lineas.elementAt(i)).Texto.equals("Después")) i++;
		Ventana.pulsa(p, 100, t.NotasC.Y + 20 + i * h + h / 2);
		assertTrue(p.Histor.Fichero.endsWith("E41TG01.txt") && p.Histor.Actual == 7, "the row drawn there opens its own hit: " + p.Histor.Actual);
	}

	@Test
	void elPanelMuestraVersoYDefinicionYSeDesplaza() throws Exception {
		abreEn("Gn 1,1");
		pulsaEn("[=]", 1);
		// The click at (150, 125) must open Jn 1,5 from the list, with its verse on the panel's
		// top line.
		Ventana.pulsa(p, 150, 125);
		assertEquals("Jn 1,5", t.NotasC.Titulo);
		Notas.Linea l = (Notas.Linea) t.NotasC.Lineas.elementAt(t.NotasC.Actual - 1);
		assertTrue(l.Texto.contains("{I}5_{/}La luz brilla"), l.Texto);
		int a = t.NotasC.Actual;
		// Ctrl with Down scrolls the side panel by one line, not the text.
		Ventana.tecla(p, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
		assertEquals(a + 1, t.NotasC.Actual);
		Ventana.sostiene(p, 200, 440, () -> t.NotasC.Actual, 1);
		pulsaEn("[*] luz", 5);
		Ventana.pulsa(p, 60, 138);
		assertEquals("Creación", t.NotasC.Titulo);
		assertTrue(notas().contains("Obra de Dios que da comienzo"), notas());
	}

	@Test
	void laEscalaYElIdiomaConservanElVerso() {
		abreEn("Gn 2,3");
		// The button at (390, 30) switches the scale, and the top verse must stay the same.
		Ventana.pulsa(p, 390, 30);
		assertTrue(Ventana.hasta(() -> t.Escala == 2));
		assertEquals("2,3", cita());
		int Ancho[] = {0};
		// Measured on the event queue, every text line in the larger F0 must fit the text width
		// with 55 pixels to spare.
		Ventana.enCola(() -> {
			Graphics g = p.getGraphics();
			for (Object l : t.Lineas) {
				g.setFont(p.F0);
				Ancho[0] = Math.max(Ancho[0], t.AnchoLinea(g, ((Page30.Linea) l).Texto));
			}
		});
		assertTrue(Ancho[0] < t.Ancho - 55, "lines cut for scale 2: " + Ancho[0]);
		Ventana.pulsa(p, 285, 30);
		Ventana.fila(p.MIdioma, 1);
		assertTrue(Ventana.hasta(() -> t.Fichero.endsWith("I6T01_2.txt")));
		assertEquals("2,3", cita());
		// After End the top verse is the last one, 2,5. Each of two scale switches must keep it
		// while the file name follows the scale.
		Ventana.tecla(p, KeyEvent.VK_END);
		for (int e : new int[] {1, 2}) {
			Ventana.pulsa(p, 390, 30);
			assertTrue(Ventana.hasta(() -> t.Escala == e && t.Fichero.endsWith("_" + e + ".txt")), "after End too");
			assertEquals("2,5", cita(), "the last verse");
		}
	}

	@Test
	void copiaEImprimeLosVersosMostrados() throws Exception {
		abreEn("Jn 1,4");
		// (320, 30) opens the copy-and-print menu and row 0 copies. The clipboard text and what
		// Imprime writes on the sheet must both start with the heading and hold verse 4 but not
		// "existía". The single sheet ends with page number "-1-".
		Ventana.pulsa(p, 320, 30);
		Ventana.fila(p.MCopImp, 0);
		String Copia = (String) Pagina.MiKit.getSystemClipboard().getData(DataFlavor.stringFlavor);
		Ventana.Hoja h = new Ventana.Hoja();
		Ventana.enCola(() -> t.Imprime(h));
		for (String s : new String[] {Copia, h.Tinta.toString()}) {
			assertTrue(s.startsWith("La Biblia en CD-ROM"), s);
			assertTrue(s.contains("4 En él estaba la vida") & !s.contains("existía"), s);
		}
		assertTrue(h.Tinta.toString().endsWith("-1-"));
		// A sheet 396 points high must carry the chapter onto a second page, marked "-2-".
		Ventana.Hoja Media = new Ventana.Hoja() {
			public Dimension getPageDimension() {return new Dimension(612, 396);}
		};
		abreEn("Gn 1,1");
		Ventana.enCola(() -> t.Imprime(Media));
		String Tinta = Media.Tinta.toString();
		assertTrue(Tinta.contains("-2-") && Tinta.contains("5 Aún no había"), "all of it, on several sheets: " + Tinta);
	}

	@Test
	void laFotoSaleALos30SYVuelveAlTexto() {
		abreEn("Gn 1,1");
		// Before 30 seconds the button at (420, 32) does nothing. Below, VerFot is set directly,
		// as after 30 seconds, so the button opens page 35.
		Ventana.pulsa(p, 420, 32);
		assertEquals(30, p.Ahora, "not before 30 s");
		pulsaEn("[*]", 1);
		java.util.Vector Pies = p.LeeLineas("Datos/PieFoto.txt");
		for (int i = 0; i < 2; i++) {
			assertTrue(Ventana.hasta(() -> Ventana.escrito(p, 240, 88, 60, 12)));
			t.VerFot = true;
			Ventana.pulsa(p, 420, 32);
			assertEquals(35, p.Ahora);
			assertTrue(Ventana.hasta(() -> Pies.stream().anyMatch(l -> ((String) l).split("\\*")[2].equals(p.FotoP.Texto))));
			// The whole 60 by 12 patch where text was must be the photo's grey, and some white
			// pixels must show the caption. Leaving by a click, then by Escape, must return to the
			// note state with VerFot cleared.
			assertEquals(60 * 12, Ventana.cuenta(p, 240, 88, 60, 12, 0x404040), "the picture covers the text");
			assertTrue(Ventana.hasta(() -> Ventana.cuenta(p, 0, 0, 640, 480, 0xffffff) > 20), "its caption in white");
			if (i == 0) Ventana.pulsa(p, 300, 300);
			else Ventana.tecla(p, KeyEvent.VK_ESCAPE);
			assertEquals(30, p.Ahora);
			assertEquals('N', t.Estado);
			assertFalse(t.VerFot);
		}
	}

	@Test
	void lasCitasSeLeenPorPartes() {
		// "Gn 2" has no verse and reads it as "0". Book codes are two digits, and "J" matches no
		// book.
		String Citas[][] = {{"Gn 1,3-5", "1", "3", "5"}, {"[Jn 12,30]", "12", "30", "30"}, {"Gn 2", "2", "0", "0"}};
		for (String[] c : Citas) {
			assertEquals(c[1], p.DameCap(c[0]));
			assertEquals(c[2], p.DameVer(c[0]));
			assertEquals(c[3], p.DameVer2(c[0]));
		}
		assertEquals(12, p.Val("12,3"));
		assertEquals(0, p.Val("x1") + p.Val(""));
		assertEquals("07 47", p.Numero(7) + " " + p.Numero(47));
		String Libros[][] = {{"Gn 1,1", "01"}, {"[Jn 1,1]", "50"}, {"Jn", "50"}, {"J 1,1", ""}};
		for (String[] l : Libros) assertEquals(l[1], p.MLista.DameNum(l[0]), l[0]);
		// With language 6 the book names change, so "Gv" is found and "Jn" no longer is.
		p.Idioma = 6;
		assertEquals("50", p.MLista.DameNum("Gv 1,1"));
		assertEquals("", p.MLista.DameNum("Jn 1,1"));
	}

	@Test
	void ponEnBibAbreEnCapituloYVerso() {
		// Each case starts from page 10. "Gn 2" opens at the chapter heading and the chapter list
		// shows that chapter. An unknown book leaves page 10 on show.
		String Casos[][] = {{"Jn 2,3", "2,3", "50"}, {"[Gn 1,10]", "1,10", "01"}, {"Gn 2", "2,", "01"}};
		for (String[] c : Casos) {
			p.Avanza(10);
			abreEn(c[0]);
			assertEquals(30, p.Ahora);
			assertTrue(t.Fichero.endsWith("E6T" + c[2] + "_1.txt"));
			assertEquals(c[1], cita());
			assertEquals(c[1].substring(0, c[1].indexOf(',')), p.QueCap.DameElTexto());
		}
		p.Avanza(10);
		abreEn("Xx 1,1");
		assertEquals(10, p.Ahora, "unknown book");
	}

	@Test
	void elIdiomaSigueElVersoDeArribaTrasBajar() {
		abreEn("Gn 1,9");
		// Three Down keys from 1,9 bring 1,10 to the top. Reloading in language 4 must keep that
		// verse and chapter 1.
		for (int i = 0; i < 3; i++) Ventana.tecla(p, KeyEvent.VK_DOWN);
		assertEquals("1,10", cita());
		p.Idioma = 4;
		Ventana.enCola(() -> t.RePinta(true));
		assertTrue(t.Fichero.endsWith("C6T01_1.txt"));
		assertEquals("1,10", cita());
		assertEquals("1", p.QueCap.DameElTexto());
	}

	@Test
	void unaPalabraMasAnchaQueSuHuecoNoCuelga() {
		String Larga = "Anticonstitucionalísimamente_y_desproporcionadamente", Pie = "Un pozo antiguo junto al camino de los pastores de Canaán";
		StringBuilder Dibujo = new StringBuilder();
		Graphics g = new DebugGraphics(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB).getGraphics()) {
			public void drawString(String s, int x, int y) {Dibujo.append(s).append('|');}
		};
		// Within 10 seconds, a word wider than its space must not hang the line breaking of a word
		// list definition, a history line, a Bible line or a photo caption. The DebugGraphics here
		// only records each drawn string followed by '|'.
		assertTimeoutPreemptively(java.time.Duration.ofSeconds(10), () -> {
			t.NotasC.Lineas.removeAllElements();
			t.NotasC.Corta("Es " + Larga + " y sigue.");
			t.NotasC.Texto = "{1}" + Larga + "{/} y sigue.";
			t.NotasC.ProcesaH(g);
			t.Texto = t.NotasC.Texto;
			t.Procesa(g);
			t.Cadena = "V*" + Pie + "*x";
			t.PintaTex(g);
		}, "a word list definition, a history line, a Bible line and a photo caption");
		// The long word gets a line of its own. Each drawn piece fits 240 pixels, and the
		// caption's pieces rebuild the caption.
		assertEquals(3, t.NotasC.Lineas.size());
		assertEquals(2, t.NotasC.LineaH.size());
		assertEquals("{1}" + Larga + "{/} |y sigue.", t.Lines(0, false) + "|" + t.Lines(1, false));
		for (String s : Dibujo.toString().split("\\|")) assertTrue(g.getFontMetrics().stringWidth(s) <= 240, s);
		assertEquals(Pie, Dibujo.toString().replace('|', ' ').trim());
	}

	/** Ctrl+End takes the side panel to its last line; with no lines it stays on the first. */
	void finDelPanel() {
		Ventana.tecla(p, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
		assertEquals(1, t.NotasC.Actual);
	}

	@Test
	void losFicherosVaciosNoCuelganNiFallan() {
		// The window is closed first and the first block opens its own. The blocks after it share
		// one window, opened just before them.
		cierra();
		Ventana.vacio("Datos/Textos.txt", () -> {
			abre();
			abreEn("Gn 1,1");
			pulsaEn("[*] luz", 5);
			Ventana.pulsa(p, 62, 125);
			assertEquals("luz", t.NotasC.Titulo, "a word with no history text to search in");
			Ventana.mueve(p, 100, 300);
			finDelPanel();
			cierra();
		});
		abre();
		Ventana.vacio("Datos/E6T50_4.txt", () -> {
			abreEn("Gn 1,1");
			pulsaEn("[=]", 1);
			Ventana.pulsa(p, 150, 125);
			assertEquals("Jn 1,5", t.NotasC.Titulo);
			finDelPanel();
		});
		Ventana.vacio("Datos/E3T01.txt", () -> {
			pulsaEn("[*]", 1);
			finDelPanel();
		});
		Ventana.vacio("Datos/EPalabra.txt", () -> {
			pulsaEn("[*] luz", 5);
			Ventana.pulsa(p, 60, 138);
			assertEquals("Creación", t.NotasC.Titulo);
			finDelPanel();
		});
		Ventana.vacio("Datos/E41TG01.txt", () -> {
			pulsaEn("[*] luz", 5);
			Ventana.pulsa(p, 62, 125);
			assertTrue(notas().contains("Galilea") && !notas().contains("41TG01"), notas());
		});
		Ventana.vacio("Datos/E6C01.txt", () -> {
			pulsaEn("[=]", 1);
			assertEquals(0, t.Concor.size());
		});
		Ventana.vacio("Datos/E6P01.txt", () -> {
			pulsaEn("[*] luz", 5);
			assertEquals(0, t.Palabr.size());
		});
		Ventana.vacio("Datos/E6T01_1.txt", () -> {
			t.LibroX = 0;
			abreEn("Gn 2,1");
			Ventana.mueve(p, 300, 150);
			Ventana.pulsa(p, 300, 150);
			for (int k : new int[] {KeyEvent.VK_END, KeyEvent.VK_HOME, KeyEvent.VK_DOWN, KeyEvent.VK_PAGE_DOWN, KeyEvent.VK_END}) Ventana.tecla(p, k);
			assertEquals(1, t.Actual);
			Ventana.pulsa(p, 390, 30);
			assertTrue(Ventana.hasta(() -> t.Fichero.endsWith("E6T01_2.txt")));
		});
	}
}

/*
 * Tests for the introduction page 40 and the library page 50, each on a fresh window reached from
 * the main menu. intro picks a testament and an introduction from the header lists and checks the
 * file loaded, and entrada opens an entry of the library. Scrolling is checked through
 * Ventana.recorre and Ventana.sostiene against Actual, Index2 or Primer + Indice. Link clicks are
 * located with each page's own line and column methods, and enJuan checks that page 30 opened John
 * at the expected chapter and verse. con and Ventana.vacio change a data file for one test body
 * only.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.function.IntSupplier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Introductions (page 40) and library (page 50). */
class IntroTest {
	Pagina p;
	Page40 i;
	Page50 b;

	@BeforeEach
	void abre() {
		p = Ventana.abre();
		i = p.Intros;
		b = p.Biblio;
	}

	@AfterEach
	void cierra() {
		// Either timer may never have been created.
		for (RelojX r : new RelojX[] {i.Reloj, b.Reloj}) if (r != null) r.stop();
		Ventana.cierra(p);
	}

	/** Page 40 from the main menu, then testament t and introduction n from the header lists. */
	void intro(int t, int n) {
		Ventana.pulsa(p, 540, 150);
		assertEquals(40, p.Ahora);
		// The page opens on the general introduction E200 with the testament list shown.
		assertTrue(Ventana.hasta(() -> i.Fichero.endsWith("E200.txt")));
		assertTrue(p.QueITe.isVisible(), "opens with the testament list");
		Ventana.pulsa(p, 440, 30);
		Ventana.fila(p.QueITe, t);
		Ventana.pulsa(p, 470, 30);
		Ventana.fila(p.QueILi, n);
		// The file number is t * 43 + n: testament 1, introduction 5 gives 48, so E248.txt, and
		// row 0 gives E243.txt.
		assertTrue(i.Fichero.endsWith("E2" + p.Numero(t * 43 + n) + ".txt"), i.Fichero);
	}

	/** Page 50 from the main menu, entry e of the first book opened by a click. */
	void entrada(int e) {
		Ventana.pulsa(p, 300, 60);
		assertEquals(50, p.Ahora);
		// The first book has six entries.
		assertTrue(Ventana.hasta(() -> b.Lineas.size() == 6));
		// Rows are 16 px high from b.Y; +8 aims at the middle of row e.
		Ventana.pulsa(p, 100, b.Y + 16 * e + 8);
	}

	void ctrl(int Codigo) {
		Ventana.tecla(p, Codigo, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
	}

	/** Clicks character k of Trozo in the introduction, found with Page40's own line and column rules. */
	void pulsa40(String Trozo, int k) {
		// A negative DameLin marks y outside the text, which sitio skips.
		int s[] = Ventana.sitio(i.X, i.Y, i.Ancho, i.Alto, y -> i.DameLin(y) < 0 ? null : i.Limpia(i.DameLin(y)),
				(x, y) -> i.DameCol(x, i.DameLin(y)), Trozo, k);
		Ventana.pulsa(p, s[0], s[1]);
	}

	/** Where character k of Trozo is in the library text, with Page50's rules (PorSiPro leaves the column in Col). */
	int[] en50(String Trozo, int k) {
		return Ventana.sitio(b.X2, b.Y2, b.Ancho2, b.Alto2, y -> b.Index2 + (y - b.Y2) / b.AF < b.Conten.size() ? b.Limpia(b.Index2 + (y - b.Y2) / b.AF) : null,
				(x, y) -> {b.PorSiPro(x, y); return b.Col;}, Trozo, k);
	}

	/** Runs Prueba with Linea put in the data file Fichero after its first line, then puts its text back; a hang fails. */
	static void con(String Fichero, String Linea, Runnable Prueba) {
		// Linea goes in after the first newline: "A\nB" becomes "A\n" + Linea + "\nB".
		Ventana.con(Fichero, Texto -> Texto.replaceFirst("\n", "\n" + Linea + "\n"), Prueba);
	}

	/** Checks the Bible is open at chapter c, verse v of John. */
	void enJuan(String c, String v) {
		assertEquals(30, p.Ahora);
		// The testament index times 46 plus the book index plus 1 must be 50, for example
		// testament 1 and book 3 give 46 + 3 + 1.
		assertEquals(50, p.QueTes.ItemIndex() * 46 + p.QueLib.ItemIndex() + 1);
		assertEquals(c + "," + v, p.TexBib.XCap + "," + p.TexBib.XVer);
		assertTrue(p.TexBib.Lines(p.TexBib.Actual - 1, false).contains("{I}" + v + "_{/}"));
	}

	@Test
	void elegirTestamentoEIntroduccionMuestraSuTexto() {
		intro(1, 5);
		assertEquals(27, p.QueILi.Lineas.size());
		assertTrue(i.Limpia(1).startsWith("Evangelio según san Juan"), i.Limpia(1));
		assertTrue(Ventana.hasta(() -> Ventana.escrito(p, i.X, i.Y, 200, 30)), "text drawn");
		Ventana.pulsa(p, 470, 30);
		Ventana.fila(p.QueILi, 0);
		assertTrue(i.Fichero.endsWith("E243.txt"), "a second introduction loads too");
		assertTrue(i.Limpia(1).startsWith("Introducción al Nuevo"), i.Limpia(1));
	}

	@Test
	void lasTeclasYLasFlechasRecorrenLaIntroduccion() throws Exception {
		intro(1, 5);
		int n = i.Lineas.size();
		// Actual starts at 1. PageDown adds 20 to reach 21, Down and Up go one line, PageUp
		// returns to 1, End goes to n - 1 and Home back to 1.
		int Teclas[][] = {{KeyEvent.VK_PAGE_DOWN, 21}, {KeyEvent.VK_DOWN, 22}, {KeyEvent.VK_UP, 21}, {KeyEvent.VK_PAGE_UP, 1},
				{KeyEvent.VK_END, n - 1}, {KeyEvent.VK_HOME, 1}};
		Ventana.recorre(p, Teclas, 0, () -> i.Actual);
		Ventana.sostiene(p, 575, 440, () -> i.Actual, 1);
		Ventana.sostiene(p, 575, 75, () -> i.Actual, -1);
	}

	@Test
	void unEnlaceDeLaIntroduccionAbreLaBiblia() {
		intro(1, 5);
		pulsa40("[Jn_1,9]", 2);
		enJuan("1", "9");
	}

	@Test
	void laFlechaRojaAbreElLibroEn11() {
		Ventana.pulsa(p, 540, 150);
		assertTrue(Ventana.hasta(() -> i.Fichero.endsWith("E200.txt")));
		// Before an introduction is chosen the arrow is not drawn, and clicking its place keeps
		// page 40.
		assertEquals(0xffffff, Ventana.color(p, 610, 228), "no arrow without a book");
		Ventana.pulsa(p, 610, 228);
		assertEquals(40, p.Ahora);
		intro(1, 5);
		assertTrue(Ventana.hasta(() -> Ventana.color(p, 610, 228) == 0x800000), "red arrow");
		Ventana.pulsa(p, 610, 228);
		enJuan("1", "1");
	}

	@Test
	void laEscalaYElIdiomaRehacenElTexto() {
		intro(1, 5);
		int n = i.Lineas.size();
		Ventana.pulsa(p, 390, 30);
		// Scale 2 makes the text wrap into more lines.
		assertTrue(Ventana.hasta(() -> i.Escala == 2 && i.Lineas.size() > n), n + " " + i.Lineas.size());
		Ventana.pulsa(p, 310, 30);
		Ventana.fila(p.MIdioma, 1);
		// Language row 1 loads the English file of the same introduction, I248.
		assertTrue(Ventana.hasta(() -> i.Fichero.endsWith("I248.txt")));
		assertTrue(i.Limpia(1).startsWith("The Gospel according to John"), i.Limpia(1));
	}

	@Test
	void elClicAbreDondeSaleLaMano() {
		Ventana.pulsa(p, 540, 150);
		assertTrue(Ventana.hasta(() -> i.Fichero.endsWith("E200.txt")));
		assertDoesNotThrow(() -> pulsa40("a lo largo de ", 13), "last character of a line");
		// k = 0 is the "(" before "[", which must not open the Bible.
		pulsa40("([Gn_1,1]", 0);
		assertEquals(40, p.Ahora, "no hand before '['");
		pulsa40("[Gn_1,1]", 7);
		assertEquals(30, p.Ahora, "the hand shows on ']'");
	}

	@Test
	void cadaBotonCargaSuIndice() {
		entrada(0);
		// The buttons at x 210 and 60 load the two indexes, whose first entries are Abismo and
		// Creación.
		int Boton[] = {210, 60};
		String Primera[] = {"Abismo:", "Creación:"};
		for (int l = 0; l < 2; l++) {
			Ventana.pulsa(p, Boton[l], 70);
			assertTrue(((String) b.Lineas.elementAt(0)).startsWith(Primera[l]));
			assertEquals(0, b.Conten.size(), "the open entry is closed");
			Ventana.tecla(p, KeyEvent.VK_END);
			assertEquals(0, b.Index2, "End with no entry open");
		}
	}

	@Test
	void unClicEnUnaEntradaMuestraSuTexto() {
		entrada(3);
		assertTrue(((String) b.Conten.elementAt(0)).startsWith("{N}Descanso:"));
		assertTrue(Ventana.hasta(() -> Ventana.escrito(p, b.X2, b.Y2, 200, 16)), "text drawn");
	}

	@Test
	void ctrlYLasTeclasMuevenElIndiceYEnterAbre() {
		entrada(0);
		int Teclas[][] = {{KeyEvent.VK_DOWN, 1}, {KeyEvent.VK_DOWN, 2}, {KeyEvent.VK_END, 5}, {KeyEvent.VK_UP, 4},
				{KeyEvent.VK_HOME, 0}, {KeyEvent.VK_PAGE_DOWN, 5}, {KeyEvent.VK_PAGE_UP, 0}};
		// With Ctrl the keys move the chosen index row. End stops at 5, the last of six entries,
		// and PageDown does the same.
		Ventana.recorre(p, Teclas, InputEvent.CTRL_DOWN_MASK, () -> b.Primer + b.Indice);
		assertEquals(0, b.Index2, "the text stays");
		ctrl(KeyEvent.VK_DOWN);
		ctrl(KeyEvent.VK_DOWN);
		Ventana.tecla(p, KeyEvent.VK_ENTER);
		assertTrue(((String) b.Conten.elementAt(0)).startsWith("{N}Palabra:"));
	}

	@Test
	void lasTeclasYLasFlechasRecorrenElTexto() throws Exception {
		entrada(0);
		// Pag is the number of text rows per screen, so PageDown from row 1 reaches 1 + Pag.
		int n = b.Conten.size(), Pag = b.Alto2 / b.AF;
		int Teclas[][] = {{KeyEvent.VK_DOWN, 1}, {KeyEvent.VK_PAGE_DOWN, 1 + Pag}, {KeyEvent.VK_UP, Pag}, {KeyEvent.VK_PAGE_UP, 0},
				{KeyEvent.VK_END, n - 1}, {KeyEvent.VK_HOME, 0}};
		Ventana.recorre(p, Teclas, 0, () -> b.Index2);
		assertEquals(0, b.Primer + b.Indice, "the index stays");
		Ventana.sostiene(p, 575, 445, () -> b.Index2, 1);
		Ventana.sostiene(p, 575, 190, () -> b.Index2, -1);
	}

	@Test
	void unEnlaceDeLaBibliotecaAbreLaBiblia() {
		entrada(4);
		// 10 is the "." after "]", the last character of its line. -1 is just before "[" and 9 is
		// "]".
		int Ultima[] = en50("[Jn_2,3-5].", 10);
		assertDoesNotThrow(() -> Ventana.mueve(p, Ultima[0], Ultima[1]), "the pointer on the last character of a line");
		int Antes[] = en50("[Jn_2,3-5]", -1), Cierre[] = en50("[Jn_2,3-5]", 9);
		Ventana.pulsa(p, Antes[0], Antes[1]);
		assertEquals(50, p.Ahora, "a click just before '['");
		Ventana.pulsa(p, Cierre[0], Cierre[1]);
		enJuan("2", "3");
	}

	@Test
	void unFicheroVacioDejaLaPaginaVaciaYViva() {
		Ventana.vacio("Datos/E200.txt", () -> {
			Ventana.pulsa(p, 540, 150);
			Ventana.fila(p.QueITe, 0);
			assertEquals(0, i.Lineas.size());
			Ventana.tecla(p, KeyEvent.VK_END);
			assertEquals(1, i.Actual);
			Ventana.mueve(p, i.X + 50, i.Y + 20);
		});
		Ventana.pulsa(p, 220, 38);
		Ventana.vacio("Datos/E301.txt", () -> {
			entrada(0);
			assertEquals(0, b.Conten.size());
		});
		Ventana.vacio("Datos/E3I01.txt", () -> {
			Ventana.pulsa(p, 60, 70);
			assertEquals(0, b.Lineas.size());
			Ventana.pulsa(p, 100, b.Y + 8);
		});
	}

	@Test
	void unaPalabraMasAnchaQueLaLineaQuedaSolaEnSuLinea() {
		String Larga = "https://www.ejemplo.org/biblioteca/textos/introducciones/antiguo-testamento/pentateuco/genesis/capitulo-primero.html";
		con("Datos/E200.txt", Larga, () -> {
			Ventana.pulsa(p, 540, 150);
			assertTrue(Ventana.hasta(() -> Larga.equals(i.Limpia(2))));
		});
		Ventana.pulsa(p, 220, 38);
		con("Datos/E301.txt", Larga, () -> {
			entrada(0);
			assertEquals(Larga, b.Limpia(1));
		});
	}
}

/*
 * Tests for the calendar page: each test opens the window, clicks to page 70 and checks the month
 * grid, the day and month lists, scrolling, language change, copying and printing. The grid is
 * read two ways, as the 42 strings of Semana and as ink in 27 x 20 px cells, and the list is read
 * back as plain text. The window opens on January 1999, and pulsaDia1 picks its first day. cierra
 * stops the page's Reloj if one exists before closing. The expected texts depend on the data files
 * the page reads.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.time.LocalDate;
import javax.swing.DebugGraphics;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Page 70, the calendar: month grid, a day's readings, the month list, scrolling, language, copy and print. */
class CalendarioTest {
	Pagina p;
	Page70 c;

	@BeforeEach
	void abre() {
		p = Ventana.abre();
		c = p.Calend;
		Ventana.pulsa(p, 530, 380);
		assertEquals(70, p.Ahora);
	}

	@AfterEach
	void cierra() {
		if (c.Reloj != null) c.Reloj.stop();
		Ventana.cierra(p);
	}

	/** The list as it reads on screen, one line each. */
	String lista() {
		String s = "";
		for (Object l : c.Lineas) s += l + "\n";
		// The regex strips one-character tags such as {I} and {/}, and underscores become spaces:
		// "{I}1_{/}Al" reads "1 Al".
		return s.replaceAll("\\{.\\}", "").replace('_', ' ');
	}

	void enOrden(String Texto, String... Trozos) {
		int i = 0;
		for (String t : Trozos) {
			// Each search starts at the previous match's start, so pieces must appear in order,
			// though they may overlap.
			i = Texto.indexOf(t, i);
			assertTrue(i >= 0, t + " in\n" + Texto);
		}
	}

	/** Ink in cell i of the grid: column i%7, row i/7, 27 x 20 px. */
	boolean celda(int i) {
		// Cell 30, for example, is column 2 and row 4, so the 21 x 15 box starts at c.X + 58, c.Y
		// + 86.
		return Ventana.escrito(p, c.X + 27 * (i % 7) + 4, c.Y + 20 * (i / 7) + 6, 21, 15);
	}

	void pulsaDia1() {
		// Column 4 (Friday) of row 0 is the cell of 1 January 1999. The +4 margin and the +13 and
		// +10 offsets aim at the middle of that cell.
		Ventana.pulsa(p, c.X + 4 + 27 * 4 + 13, c.Y + 4 + 10);
	}

	@Test
	void elegirAnoYMesDibujaSuMes() {
		// January 1999 begins on a Friday, four cells in, so day 27 falls in cell 30.
		assertTrue(Ventana.hasta(() -> celda(30)), "January 1999: 27 in cell 30");
		Opcion Listas[] = {p.QueAno, p.QueMes};
		int Cabecera[] = {100, 230};
		for (int i = 0; i < 2; i++) {
			Opcion o = Listas[i];
			// Header clicks at x 100 and 230 open the year and the month lists. Row 1 of each
			// picks 2000 and February.
			Ventana.pulsa(p, Cabecera[i], 90);
			assertTrue(o.isVisible());
			assertTrue(Ventana.hasta(() -> o.TopeS >= 1), "rows painted");
			Ventana.fila(o, 1);
			assertFalse(o.isVisible());
		}
		assertEquals("2000", p.QueAno.DameElTexto());
		assertEquals(" 2", p.QueMes.DameElTexto());
		// Blank cells hold " ". February 2000 starts on a Tuesday, one cell in, and has 29 days in
		// a leap year, so cell 29 holds "29" and cell 30 is blank.
		assertEquals(" |1", c.Semana.elementAt(0) + "|" + c.Semana.elementAt(1), "1 February 2000 is a Tuesday");
		assertEquals("29| ", c.Semana.elementAt(29) + "|" + c.Semana.elementAt(30));
		assertTrue(Ventana.hasta(() -> celda(29) && !celda(30)));
	}

	@Test
	void laCuadriculaEmpiezaEnLunesYCuentaLosBisiestos() {
		for (int Ano : new int[] {1900, 1999, 2000, 2001, 2100})
			for (int Mes = 1; Mes <= 12; Mes++) {
				LocalDate d = LocalDate.of(Ano, Mes, 1);
				// getValue gives 1 for Monday, so Hueco is the number of blank cells before day 1
				// (1 January 2000 is a Saturday, giving 5). The years include 1900 and 2100, which
				// are not leap years, and 2000, which is.
				int Hueco = d.getDayOfWeek().getValue() - 1, Dias = d.lengthOfMonth(), a = Ano, m = Mes;
				// The lambda needs effectively final copies of the loop variables.
				Ventana.enCola(() -> c.Desplaza(a, m));
				assertEquals(42, c.Semana.size());
				for (int i = 0; i < 42; i++)
					assertEquals(i < Hueco | i >= Hueco + Dias ? " " : "" + (i - Hueco + 1), c.Semana.elementAt(i), d + " cell " + i);
			}
	}

	@Test
	void unDiaMuestraSusTiemposYSusLecturas() {
		assertFalse(Ventana.escrito(p, c.X2, c.Y2, 80, 20));
		pulsaDia1();
		enOrden(lista(), "01/ 1/99", "Tiempo de Navidad", "Santa María, Madre de Dios",
				"1ª Lectura", "Gn 1,1-5", "1 Al principio Dios hizo el cielo y la tierra.", "5 Dios llamó",
				"Salmo Responsorial", "Gn 1,6-8", "6 Dijo Dios: «Que haya una bóveda",
				"2ª Lectura", "Jn 1,1-5", "1 En el principio existía el Verbo",
				"Evangelio", "Jn 1,6-10", "6 Vino un hombre enviado por Dios", "10 Estaba en el mundo", "* * *");
		assertTrue(Ventana.hasta(() -> Ventana.escrito(p, c.X2, c.Y2, 80, 20)), "drawn");
	}

	@Test
	void elBotonDelMesListaSusDiasSoloConCitas() {
		Ventana.pulsa(p, 40, 370);
		String l = lista();
		enOrden(l, "01/01/99", "Santa María, Madre de Dios", "Gn 1,1-5", "Jn 1,6-10", "03/01/99", "Gn 1,1-2\nGn 1,3-5",
				"06/01/99", "10/01/99", "11/01/99", "17/01/99", "Jn 2,1-5\n \n * * * \n");
		// Splitting on the "* * *" end marker and subtracting one counts the days listed: six in
		// January.
		assertEquals(6, l.split("\\* \\* \\*").length - 1, l);
		// The month list holds citations only: no verse text and no February days.
		assertFalse(l.contains("Al principio") | l.contains("/02/"), l);
		String Dia11 = l.substring(l.indexOf("11/01/99"), l.indexOf("17/01/99"));
		assertEquals(1, Dia11.split("Lectura").length - 1, "its empty second reading is left out: " + Dia11);
	}

	@Test
	void lasTeclasYLasFlechasRecorrenLaLista() throws Exception {
		pulsaDia1();
		int n = c.Lineas.size();
		// Actual starts at 1 after the day is picked. Down gives 2, PageDown adds 20 to reach 22,
		// Up gives 21, End gives n-1, PageUp goes back 20 and Home returns to 1.
		int Teclas[][] = {{KeyEvent.VK_DOWN, 2}, {KeyEvent.VK_PAGE_DOWN, 22}, {KeyEvent.VK_UP, 21},
				{KeyEvent.VK_END, n - 1}, {KeyEvent.VK_PAGE_UP, n - 21}, {KeyEvent.VK_HOME, 1}};
		Ventana.recorre(p, Teclas, 0, () -> c.Actual);
		Ventana.sostiene(p, 610, 455, () -> c.Actual, 1);
		Ventana.sostiene(p, 610, 60, () -> c.Actual, -1);
	}

	@Test
	void unCambioDeIdiomaLaRehaceEnElNuevo() {
		pulsaDia1();
		Ventana.tecla(p, KeyEvent.VK_DOWN);
		// The language menu opens at 500,30. Row 5 sets Idioma 6, whose texts are Italian.
		Ventana.pulsa(p, 500, 30);
		assertTrue(Ventana.hasta(() -> p.MIdioma.Alto >= 96), "menu painted");
		Ventana.fila(p.MIdioma, 5);
		assertEquals(6, p.Idioma);
		assertTrue(Ventana.hasta(() -> lista().contains("Tempo di Natale")), lista());
		enOrden(lista(), "01/ 1/99", "Tempo di Natale", "Maria Santissima Madre di Dio", "Gn 1,1-5", "1 In principio Dio fece",
				"Vangelo", "Gv 1,6-10", "6 Venne un uomo mandato da Dio");
		assertFalse(lista().contains("Navidad"));
		// The language change rebuilds the list and puts it back at its first line.
		assertEquals(1, c.Actual);
		Ventana.pulsa(p, 500, 30);
		Ventana.fila(p.MIdioma, 4);
		assertTrue(Ventana.hasta(() -> lista().contains("Psaume de Méditation")), lista());
		enOrden(lista(), "1er Lecture", "Psaume de Méditation", "2ème Lecture");
	}

	/** A day with no readings, and citations with an empty or blank piece or a book not in the list. */
	@Test
	void unDiaSinLecturasOConCitasVacias() {
		// The day entries are replaced with two days. The second has no readings, and the first
		// cites an empty piece, a blank one and a book Xx that is not in the list.
		Ventana.con("Datos/1999.txt", Ano -> "*990101@N*M*Gn 1,1-2; ; Xx 1,1; *  *Jn 1,1-2*\n*990102@O*F****\n", () -> {
			// The click picks the Saturday cell, 2 January. The point 600,30 then sets Escala to
			// 2, and Muestra redraws.
			Ventana.pulsa(p, c.X + 4 + 27 * 5 + 13, c.Y + 14);
			Ventana.pulsa(p, 600, 30);
			Ventana.enCola(c::Muestra);
			assertEquals(2, p.Escala);
			assertEquals("02/ 1/99\n \nTiempo Ordinario\n \nFeria\n \n * * * \n", lista());
			pulsaDia1();
			// Xx 1,1 stays as a citation with no text under it, while the empty pieces add
			// nothing.
			enOrden(lista(), "1ª Lectura\nGn 1,1-2\n1 Al principio", "2 La tierra", "Xx 1,1\n \nSalmo Responsorial\n \n2ª Lectura\nJn 1,1-2\n1 En el");
			Ventana.pulsa(p, 40, 370);
			enOrden(lista(), "Gn 1,1-2\nXx 1,1\n \nSalmo Responsorial\n \n2ª Lectura\nJn 1,1-2\n \n * * * \n02/01/99");
		});
	}

	@Test
	void unaPalabraMasAnchaQueElPanelQuedaSolaEnSuLinea() {
		String Larga = "https://www.ejemplo.org/biblioteca/textos/genesis/capitulo-primero/versiculo-primero.html";
		Ventana.con("Datos/E6T01.txt", Texto -> Texto.replace("hizo el cielo", Larga), () -> {
			pulsaDia1();
			// The long word sits alone between "Dios " and "y la tierra.".
			enOrden(lista(), "1 Al principio Dios \n" + Larga + " \ny la tierra.");
		});
	}

	@Test
	void copiaEImprimeLaLista() throws Exception {
		pulsaDia1();
		Ventana.pulsa(p, 535, 30);
		assertTrue(Ventana.hasta(() -> p.MCopImp.Alto >= 32), "menu painted");
		// Row 0 of the copy and print menu puts the list in the system clipboard.
		Ventana.fila(p.MCopImp, 0);
		String Copia = (String) Pagina.MiKit.getSystemClipboard().getData(DataFlavor.stringFlavor);
		Ventana.Hoja h = new Ventana.Hoja();
		Ventana.enCola(() -> c.Imprime(h));
		for (String s : new String[] {Copia, h.Tinta.toString()}) {
			assertTrue(s.startsWith("La Biblia en CD-ROM"), s);
			enOrden(s, "01/ 1/99", "Tiempo de Navidad", "Gn 1,1-5", "1 Al principio Dios hizo el cielo y la tierra.", "10 Estaba en el mundo", "no lo conoció.");
		}
		assertTrue(Copia.endsWith("* * * "), "the whole list");
		// The printout opens with page mark "-1-" and ends with "-2-", so it takes two sheets.
		enOrden(h.Tinta.toString(), "-1-La Biblia en CD-ROM", "no lo conoció.");
		assertTrue(h.Tinta.toString().endsWith("* * * -2-"), "two sheets: " + h.Tinta);
	}

}

/*
 * Runs a dictionary lookup page. It loads "headword:definition" lines for the parent's current
 * language and shows a four-row window of headwords under a typing field. Typed text moves the
 * window to the first matching entry. Choosing an entry with Enter or a click wraps its definition
 * into Conten, which Pinta draws from Index2 into the definition area. Clicking a bracketed word
 * in the definition passes it to Padre.PonEnBib, and the arrow buttons repeat a step through
 * RelojX, with RepTexto mapping the stored direction in Donde to one move.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

// Buscar en el diccionario
public class Page68 {
	/**
	 * Lineas holds the raw dictionary lines; Conten holds the wrapped lines of the chosen
	 * definition.
	 */
	public Vector Lineas = new Vector(), Conten = new Vector();
	public int AX = 54, AY = 60, AN = 275, AL = 21; // Area de Texto
	public String Texto1 = "", Texto2 = "", Trozo = "";
	public boolean Visto = false;
	/**
	 * Index1 tracks the caret as the length of Texto1, Largo caps the typed text at 20 characters,
	 * and AF is the definition line height, replaced by the font height on every Pinta.
	 */
	public int Index1, Largo = 20, AF = 16;
	public int Idioma;
	/**
	 * Absolute index into Lineas of the entry whose definition is shown; it is set only when Visto
	 * is set.
	 */
	public int Elegido = -1;
	public int X = 60, Y = 92, Ancho = 250, Alto = 64; // Area de Lista
	/**
	 * Primer is the index of the top visible entry and Indice the highlighted row, 0 to 3, so
	 * Primer + Indice is the selected entry.
	 */
	public int Primer, Indice;
	public int X2 = 70, Y2 = 205, Ancho2 = 485, Alto2 = 240; // Area Definicion
	/**
	 * First wrapped definition line drawn at the top of the definition area.
	 */
	public int Index2;
	public String Texto = "";
	public RandomAccessFile F; // Fichero
	public Pagina Padre; // Padre
	/**
	 * Direction of the repeating button: '<' and '>' step the list, 'A' and 'B' scroll the
	 * definition, and ' ' means none.
	 */
	public char Donde = ' ';
	public RelojX Reloj;

	public Page68(char Nombre, Pagina Q) {
		Padre = Q;
	}

	public void Muestra() {
		Interior();
	}

	public void Carga() {
		// The file name is appended to the language prefix from Padre, so each language reads its
		// own list.
		String LaRuta = Padre.Dame2Id() + "8CCONT.txt";
		try {
			FileReader FR = new FileReader(LaRuta);
			BufferedReader Fichero = new BufferedReader(FR);
			Lineas.removeAllElements();
			while ((Texto = Padre.FreadLine(Fichero)) != null) Lineas.addElement(Texto);
			Fichero.close();
			// A change from an earlier non-zero language clears the search and selection, because
			// old indices would point into a different list; the first load keeps them.
			if ((Idioma != Padre.Idioma) & (Idioma != 0)) {
				Indice = Primer = Index1 = 0;
				Texto1 = Texto2 = "";
				Visto = false;
			}
			Idioma = Padre.Idioma;
		} catch (IOException E) { };
	}

	public void Interior() {
		// Reloads whenever the list is empty or the parent language has changed since the last
		// load.
		if ((Lineas.size() == 0)|(Idioma != Padre.Idioma)) Carga();
		Graphics G = Padre.getGraphics();
		G.setFont(Padre.Indices);
		for (int i = 0; i < 4; i++) {
			G.setColor(i == Indice ? new Color(0, 0, 128) : Color.white);
			G.fillRect(X, Y + i * 16, Ancho, 16);
			if (Primer + i < Lineas.size()) {
				String L = (String)Lineas.elementAt(i + Primer);
				// Only the text before the first ':' is shown in the list.
				L = L.substring(0, L.indexOf(':'));
				G.setColor(i == Indice ? Color.white : Color.black);
				G.drawString(L, X, Y + i * 16 + 13);
			}
		}
	// Area de Texto
		G.setColor(Color.white);
		G.fillRect(AX, AY, AN, AL);
		G.setColor(Color.black);
		// The '|' marks the caret between the text before it (Texto1) and after it (Texto2).
		G.drawString(Texto1 + '|' + Texto2, AX + 2, AY + 13);
		G.dispose();
	// Ya mostrada en todo caso
		if (Visto) Accion();
	}

	public void Pinta() {
		Image IMG = Padre.createImage(Ancho2, Alto2);
		Graphics G = IMG.getGraphics();
	// Borrar
		G.setColor(Color.white);
		G.fillRect(0, 0, Ancho2, Alto2);
	// Mostrar
		G.setColor(Color.black);
		G.setFont(Padre.F0);
		Trozo = "";
		// Pulsa and PorSiPro divide pointer y by AF, so they rely on this value from the last
		// paint.
		AF = G.getFontMetrics().getHeight();
		for (int i = 0; i < Conten.size() - Index2; i++) {
			Trozo = (String)Conten.elementAt(i + Index2);
			G.drawString(Trozo, 0, (i + 1) * AF);
		}
		G.dispose();
	// Mostrar
		Graphics GR = Padre.getGraphics();
		GR.drawImage(IMG, X2, Y2, Padre);
		GR.dispose();
		IMG = null;
		System.gc();
	}

	public void Accion() {
		Visto = true;
		// An empty dictionary has no entry to show.
		if (Lineas.size() == 0) return;
		String L = (String)Lineas.elementAt(Elegido);
		// The trailing '.' marks the field as showing a chosen headword, which PonLetra checks to
		// clear it before new typing.
		Texto1 = L.substring(0, L.indexOf(':')) + '.';
		Texto2 = "";
		Conten.removeAllElements();
		Corta(L.substring(L.indexOf(':') + 1));
		Index2 = 0;
		Pinta();
	}

	/**
	 * Wraps L to Ancho2 pixels a word at a time, and turns '_' into spaces only after wrapping so
	 * that underscore-joined words never split across lines. A word wider than Ancho2 is taken
	 * whole on a line of its own.
	 */
	public void Corta(String L) {
		String Cortado = "", Trozo;
		int I = 0, Ancho = 0, I_TEM = 0;
		Graphics G = Padre.getGraphics();
		G.setFont(Padre.F0);
		while (I < L.length()) {
			Trozo = "";
			if (L.indexOf(" ", I) >= 0) {
				while (((L.charAt(I) != ' ')&(I < L.length()-1))) {
					Trozo += L.charAt(I);
					I++;
				}
				if (L.charAt(I) == ' ') {
					Trozo = Trozo + " ";
					I++;
				}
				else {
					Conten.addElement(String.valueOf(Cortado + Trozo).replace('_', ' '));
					Cortado = "    ";
					Ancho = 0;
					I++;
					Trozo = "";
				}
			} else {
				Trozo = Trozo + L.substring(I);
				I += Trozo.length();
			}
			if (Ancho2 >= Ancho + G.getFontMetrics().stringWidth(Trozo) | Ancho == 0) {
				I_TEM = I;
				Ancho += G.getFontMetrics().stringWidth(Trozo);
				Cortado = Cortado + Trozo;
			}
			else {
				I = I_TEM;
				Conten.addElement(String.valueOf(Cortado).replace('_', ' '));
				Cortado = "";
				Ancho = 0;
			}
		}
		if (Cortado != "")
			Conten.addElement(String.valueOf(Cortado).replace('_', ' '));
		G.dispose();
	}

	public void SubirPag() {
		for (int i = 0; i < 3; i++) {
			// The highlight moves up within the window first and the window scrolls only once it
			// is on row 0; with Indice 1 and Primer 10 this gives Indice 0 and Primer 8.
			if (Indice > 0) Indice--; else Primer--;
			if (Primer < 0) Primer = 0;
		}
		Interior();
	}

	public void BajarPag() {
		Indice += 3;
		while (Primer + Indice >= Lineas.size())	Indice--;
		while (Indice >= Alto / 16) {
			Primer++;
			Indice--;
		}
		Interior();
	}

	public void Subir() {
		if (Indice > 0) Indice--;
		else Primer--;
		if (Primer < 0) Primer = 0;
		Interior();
	}

	public void Bajar() {
		Indice++;
		while (Primer + Indice >= Lineas.size())	Indice--;
		while (Indice >= Alto/16) {
			Primer++;
			Indice--;
		}
		Interior();
	}

	public void Subir2() {
		if (Index2 > 0) {
			Index2--;
			Pinta();
		}
	}

	public void Bajar2() {
		// Stops with the last wrapped line at the top, so at least one line stays visible.
		if (Index2 + 1 < Conten.size()) {
			Index2++;
			Pinta();
		}
	}

	public void SubirPag2() {
		// Pages move the definition by 15 lines; going past either end snaps to the first or last
		// line.
		Index2 -= 15;
		if (Index2 < 0) Primero2();
		Pinta();
	}

	public void BajarPag2() {
		Index2 += 15;
		if (Index2 >= Conten.size()) Ultimo2();
		Pinta();
	}

	public void Primero() {
		Indice = 0;
		Primer = 0;
		Interior();
	}

	public void Primero2() {
		Index2 = 0;
		Pinta();
	}

	public void Ultimo2() {
		// Before any definition Conten is empty and Index2 stays 0.
		Index2 = Conten.size() > 0 ? Conten.size() - 1 : 0;
		Pinta();
	}

	public void Ultimo() {
		Indice = 3;
		// Example with two entries: Primer becomes -2, then Indice 1 and Primer 0.
		Primer = Lineas.size() - 4;
		// With fewer than four entries the list stays at the top, on its last entry.
		if (Primer < 0) {
			Indice += Primer;
			Primer = 0;
		}
		Interior();
	}

	public boolean EstaEn(int AMouseX, int AMouseY, int AX, int AY, int AN, int AL) {
		// Rectangles are half-open: x from AX up to but not including AX + AN, and likewise for y.
		return (AMouseX >= AX & AMouseX < AX + AN) & 
			(AMouseY >= AY & AMouseY < AY + AL);
	}

	public void Pulsa(int x, int y) {
		int py;
	// Area de Cursor
		if (EstaEn(x, y, X, Y, Ancho, Alto)|EstaEn(x, y, 362, 101, 31, 34)) {
			if (!EstaEn(x, y, 362, 101, 31, 34)) {
				Indice = (y - Y) / 16;	// Para lista de entre 1 y 4
				// A row below the last entry selects the last entry instead.
				if (Primer + Indice >= Lineas.size()) 
					Ultimo();
			}
			Visto = true;
			Elegido = Indice + Primer;
			Interior();
			Interior();
	// Arriba, abajo Cursor Ppal
		} else if (EstaEn(x, y, 425, 29, 15, 17)) {
			Padre.Avanza(255);
		} else if (EstaEn(x, y, 441, 29, 15, 17)) {
			Padre.Avanza(254);
	// Pagina, Idioma, Ayuda, Escala
		} else if (EstaEn(x, y, 472, 28, 31, 34)) {
			Padre.MPagina.setVisible(true);
		} else if (EstaEn(x, y, 510, 28, 31, 34)) {
			Padre.MIdioma.setVisible(true);
		} else if (EstaEn(x, y, 552, 28, 25, 34)) {
			Padre.Ayuda();
		} else if (EstaEn(x, y, 586, 28, 31, 34)) {
			Padre.CambiaEscala();
	// Cursor Izquierdo
		} else if (EstaEn(x, y, 310, 86, 20, 16)) {
			Repetir('<');
		} else if (EstaEn(x, y, 310, 148, 20, 16)) {
			Repetir('>');
	// Cursor Derecho
		} else if (EstaEn(x, y, 559, 188, 20, 16)) {
			Repetir('A');
		} else if (EstaEn(x, y, 559, 436, 20, 16)) {
			Repetir('B');
	// Area de Definicion
		} else if (EstaEn(x, y, X2, Y2, Ancho2, Alto2)) {
			int i = 0, j = -1;
			// Maps the click to a wrapped line; the scan below finds j, the first prefix length
			// wider than the click offset, so the clicked character is just before j.
			py = (y - Y2) / AF;
			if (py + Index2 < Conten.size()){
				Graphics G = Padre.getGraphics();
				G.setFont(Padre.F0);
				Trozo = (String)Conten.elementAt(py + Index2);
				// Primer caracter cuyo texto previo supera la posicion pulsada
				while (i < Trozo.length() & j < 0) {
					if (x - X2 < G.getFontMetrics().stringWidth(Trozo.substring(0, i)))
						j = i;
					i++;
				}
				G.dispose();
			/* Al pulsar sobre una palabra de la definicion, buscarla */
				if (j >= 0) {
					while (j >= 0 && Trozo.charAt(j) != '[') j--;
					if (j >= 0) {
						Trozo = Trozo.substring(j);
						Trozo = Trozo.substring(0, Trozo.indexOf(']') + 1);
						Trozo = Trozo.replace('_', ' ');
						Padre.PonEnBib(Trozo, " ");
					}
				}
			}
		}
	}

	public void Repetir(char Donde) {
		// Parar(0, 0) lies outside every button, so it stops any running repeat before the new
		// direction is stored; the timer is created once and reused.
		Parar(0, 0);
		this.Donde = Donde;
		if (Reloj == null) Reloj = new RelojX(Padre, 'T');
		Reloj.start();
	}

	public void RepTexto() {
		switch (Donde) {
			case '<': Subir(); break;
			case '>': Bajar(); break;
			case 'A': Subir2(); break;
			case 'B': Bajar2(); break;
		}
	}

	public void Parar(int x, int y) {
		// The timer keeps running only while the pointer is still over the button for the current
		// direction.
		if (((!((Donde == '<' & EstaEn(x, y, 310, 86, 20, 16))|(Donde == '>' & EstaEn(x, y, 310, 148, 20, 16))|
				(Donde == 'A' & EstaEn(x, y, 559, 188, 20, 16))|(Donde == 'B' & EstaEn(x, y, 559, 436, 20, 16)))) &
				(Reloj != null))) {
			Reloj.stop();
			Donde = ' ';
		}
		// & binds tighter than |, so the list area counts only on rows that hold an entry.
		boolean Mano = EstaEn(x, y, 425, 29, 15, 17)|EstaEn(x, y, 441, 29, 15, 17)|EstaEn(x, y, 472, 28, 31, 34)|
			EstaEn(x, y, 510, 28, 31, 34)|EstaEn(x, y, 552, 28, 25, 34)|EstaEn(x, y, 586, 28, 31, 34)|
			EstaEn(x, y, 310, 86, 20, 16)|EstaEn(x, y, 310, 148, 20, 16)|EstaEn(x, y, 559, 188, 20, 16)|
			EstaEn(x, y, 559, 436, 20, 16)|EstaEn(x, y, 362, 101, 31, 34)|
			EstaEn(x, y, X, Y, Ancho, Alto) & (Primer + (y - Y) / 16 < Lineas.size())| PorSiPro(x, y);
		Padre.PonCursor(Mano);
	}

	public boolean PorSiPro(int px, int py) {
		// Uses the same hit test as Pulsa's definition branch and returns true only when scanning
		// back from the pointer meets '[' before ']' or the line start, that is when the pointer
		// is inside a bracketed reference.
		int py2, i = 0, j = -1;
		boolean DaIgual = false;
		if (EstaEn(px, py, X2, Y2, Ancho2, Alto2)) {
			py2 = (py - Y2) / AF;
			if (py2 + Index2 < Conten.size()){
				Graphics G = Padre.getGraphics();
				G.setFont(Padre.F0);
				Trozo = (String)Conten.elementAt(py2 + Index2);
				while (i < Trozo.length() & j < 0) {
					if (px - X2 < G.getFontMetrics().stringWidth(Trozo.substring(0, i))) 
						j = i;
					i++;
				}
				G.dispose();
				if (j >= 0) {
					while (j > 0 & Trozo.charAt(j) != '[' & Trozo.charAt(j) != ']') j--;
					DaIgual = Trozo.charAt(j) == '[';
				}
			}
		}
		return DaIgual;
	}

	public void Derecha() {
		if (Texto2.length() > 0) {
			if (Texto2.length() > 1) {
				// Moves one character from after the caret to before it; Izquierda mirrors this.
				Texto1 += Texto2.charAt(0);
				Texto2 = Texto2.substring(1);
			}
			else {
				Texto1 += Texto2;
				Texto2 = "";
			}
			Index1++;
		}
		Interior();
	}

	public void Izquierda() {
		if (Texto1.length() > 0) {
			if (Texto1.length() > 1) {
				Texto2 = Texto1.charAt(Texto1.length() - 1) + Texto2;
				Texto1 = Texto1.substring(0, Texto1.length() - 1);
			}
			else {
				Texto2 = Texto1 + Texto2;
				Texto1 = "";
			}
			Index1--;
		}
		Interior();
	}

	public void Inicio() {
		Texto2 = Texto1 + Texto2;
		Texto1 = "";
		Index1 = 0;
		Interior();
	}

	public void Fin() {
		Texto1 = Texto1 + Texto2;
		Texto2 = "";
		Index1 = Texto1.length();
		Interior();
	}

	public void Borrar(boolean Atr) {
		// Atr true deletes before the caret like Backspace, false after it like Delete; either way
		// the list is searched again.
		if (Atr) {
			if (Texto1.length() > 0) {
				Texto1 = Texto1.length() > 1 ? Texto1.substring(0, Texto1.length() - 1) : "";
				Index1--;
			}
		}
		else if (Texto2.length() > 0)	Texto2 = Texto2.length() > 1 ? Texto2.substring(1) : "";
		Busca();
		Interior();
	}

// Caracteres
	public String AMays(char A) {
		// LasMinu and LasMayu are parallel tables: a character found in one maps to the same index
		// in the other, and others pass unchanged.
		return String.valueOf(Padre.LasMinu.indexOf(A) < 0 ? A : Padre.LasMayu.charAt(Padre.LasMinu.indexOf(A)));
	}

	public String AMins(char A) {
		return String.valueOf(Padre.LasMayu.indexOf(A) < 0 ? A : Padre.LasMinu.charAt(Padre.LasMayu.indexOf(A)));
	}

	public void PonLetra(char A) {
		A = AMins(A).charAt(0);
		// Character 46 is '.', which Accion leaves after a chosen headword, so typing starts a
		// fresh search.
		if ((Texto1 + Texto2).indexOf(46) >= 0)
			BorrarResultados();
		if ((Texto1 + Texto2).length() < Largo) {
			// A vowel typed right after a mark from TildesX replaces both with the Acentos
			// character at vowel index + 10 × mark index; SinTilde reverses this with J % 10.
			if ((Padre.Vocales.indexOf(A) >= 0) & Texto1.length() > 0)
				if ((Padre.TildesX.indexOf(Texto1.charAt(Texto1.length() - 1)) >= 0)&
					(Padre.Vocales.indexOf(A) + 10 * Padre.TildesX.indexOf(Texto1.charAt(Texto1.length() - 1)) >= 0)) {
					A = String.valueOf(Padre.Acentos.charAt(
						Padre.Vocales.indexOf(A) + 10 *	Padre.TildesX.indexOf(Texto1.charAt(Texto1.length() - 1)))).charAt(0);
					Texto1 = Texto1.substring(0, Texto1.length() - 1);
				}
			// The first letter is capitalised.
			if (Texto1.length() == 0) Texto1 = AMays(A);
			else Texto1 += String.valueOf(A).charAt(0);
			Busca();
			Interior();
		}
	}

	public void BorrarResultados() {
		Texto1 = Texto2 = "";
		Index1 = 0;
		Visto = false;
		Interior();
	}

	public String SinTilde(String A) {
		String Word = "";
		int I = 0, J, ESP = 32;
		for (I = 0; I < A.length(); I++) {
			char c = A.charAt(I);
			if ((J = Padre.Acentos.indexOf(c)) >= 0) c = Padre.Vocales.charAt(J % 10);
			Word += c;
		}
		return Word;
	}
 
 	public void Busca() {
 		String Pal1 = SinTilde(Texto1 + Texto2), Pal2 = "";
 		boolean Igual = false;
 		int I = 0;
 		if (Pal1.length() != 0) {
 			// Linear scan for the first entry whose accent-stripped prefix of the typed length is
 			// not below the typed text; typing "cas" over "bota", "casa" stops at index 1.
 			while (I < Lineas.size() & !Igual) {
				Pal2 = SinTilde(((String)Lineas.elementAt(I)).substring(0, Pal1.length()));
				if (!(Igual = Pal1.compareTo(Pal2) <= 0))
					I++;
 			}
	 		Primer = I;
	 	} else Primer = 0;
	 	Indice = 0;
	 	// With no match, the last entry is shown; an empty dictionary stays at 0.
	 	if (Primer >= Lineas.size() & Primer > 0) Primer = Lineas.size() - 1;
 	}
 
 	public void Busca2() {
 		String Pl = Texto1 + Texto2;
 		String Pl_ = "";
 		// Binary search over positions I..F counted from 1, hence the C - 1 when indexing; it
 		// moves the list only on an exact prefix match.
 		int I = 1, F = Lineas.size(), C = (F + I)/2;
 		boolean Encontrado = false;
 
 		if (Pl.length()==0) {
 			Primer = 0;
 			Indice = 0;
 			return;
 		}
 	
 		while (F >= I && !Encontrado) {
 			C = (F + I)/2;
 			Pl_ = ((String)Lineas.elementAt(C-1)).substring(0, Pl.length());
 			if (Pl.compareTo(Pl_) == 0)	Encontrado = true;
 			else if (Pl.compareTo(Pl_) > 0) I = C + 1;
 			else F = C - 1;
 		}
 	
 		if (Encontrado)	{
 			Primer = C - 1;
 			Indice = 0;
 		}
	}
	
	public void Tecla (KeyEvent evento) {
		// With Ctrl the navigation keys move the headword list; without it they scroll the
		// definition.
		if (evento.isControlDown()) {
			switch (evento.getKeyCode()) {
				case KeyEvent.VK_PAGE_UP: {
					SubirPag(); 
					break; 
				} 
				case KeyEvent.VK_PAGE_DOWN: {
					BajarPag(); 
					break; 
				} 
				case KeyEvent.VK_UP: {
					Subir(); 
					break; 
				} 
				case KeyEvent.VK_DOWN: {
					Bajar(); 
					break; 
				} 
				case KeyEvent.VK_HOME: {
					Primero(); 
					break; 
				} 
				case KeyEvent.VK_END: {
					Ultimo(); 
					break; 
				} 
			} 
		} else {
			switch (evento.getKeyCode()) {
				case KeyEvent.VK_LEFT: { 
					Izquierda(); 
					break; 
				} 
				case KeyEvent.VK_RIGHT: { 
					Derecha(); 
					break; 
				} 
				case KeyEvent.VK_ENTER: {
					Visto = true;
					Elegido = Indice + Primer;
					Interior();
					Interior();
					break;
				}
				case KeyEvent.VK_BACK_SPACE: {
					Borrar(true); 
					break; 
				} 
				case KeyEvent.VK_DELETE: {
					Borrar(false); 
					break; 
				} 
				case KeyEvent.VK_PAGE_UP: {
					SubirPag2(); 
					break; 
				} 
				case KeyEvent.VK_PAGE_DOWN: {
					BajarPag2(); 
					break; 
				} 
				case KeyEvent.VK_UP: {
					Subir2(); 
					break; 
				} 
				case KeyEvent.VK_DOWN: {
					Bajar2(); 
					break; 
				} 
				case KeyEvent.VK_HOME: {
					Primero2(); 
					break; 
				} 
				case KeyEvent.VK_END: {
					Ultimo2(); 
					break; 
				} 			
				default: {
					// Any other key with a character is typed into the search field.
					if (evento.getKeyChar() != KeyEvent.CHAR_UNDEFINED)	PonLetra(evento.getKeyChar());
				} 
			} 
		} 
	}
}

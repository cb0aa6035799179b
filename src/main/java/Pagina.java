/*
 * Builds a fixed 640x480 window and keeps the number of the page on show in Ahora. It reads its
 * book, intro and caption lists from text files under Datos and creates one object per page, menu
 * and drop-down list. Avanza records each visit in a back/forward history, loads the page's
 * background image and repaints. paint, Pulsa, Mueve, Parar, Tecla and Repetir then pass drawing,
 * mouse and keys to the object that serves Ahora, and keys go to a visible menu first, then a
 * visible list, then the page. Bible jumps chain PonLibro, the text load and PonCapVer so the
 * lists, text position and page agree.
 */
import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.InvocationEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * The main window: a 640x480 undecorated frame that holds every page, menu and list, shows the
 * page Ahora and hands the mouse and the keys to it.
 */
public class Pagina extends Frame {
	public Frame Padre;
	public static Toolkit MiKit = Toolkit.getDefaultToolkit();
	public EventQueue Cola;
	public String Sistema = System.getProperty("os.name");

	/**
	 * Idioma runs from 1 to 6 and picks a letter of "EIPCFT" in DameId and a fixed-width column in
	 * the intro and caption lines. Escala is 1 or 2. Ahora is the page on show, 0 until the
	 * constructor's first Avanza.
	 */
	public int Idioma = 1, Escala = 1, Ahora, Comando;
	public int TempI = 400, TempR = 80;
	public Font F0, F1, F2, F3, F4, F5, F6, F7;
	public Font F9 = new Font("TimesRoman", Font.PLAIN, 12);
	public Font Indices = new Font("TimesRoman", Font.PLAIN, 12);
	public Color Resalte = Color.red, EnVerde = new Color(0, 128, 0), Granate = new Color(128, 0, 0);
	public Color Anulado = Color.gray, Azulado = Color.blue;

	public String Separar = " .,;:!?¡¿()[]{}<>\"'«»-_*/\t";
	/**
	 * LasMayu and LasMinu hold 50 letters each in the same order, so a position in one gives the
	 * case partner in the other: index 14 is Ñ in one and ñ in the other.
	 */
	public String LasMayu = "ABCDEFGHIJKLMNÑOPQRSTUVWXYZÁÉÍÓÚÀÈÌÒÙÂÊÎÔÛÄËÏÖÜÇÃÕ";
	public String LasMinu = "abcdefghijklmnñopqrstuvwxyzáéíóúàèìòùâêîôûäëïöüçãõ";
	public String Vocales = "aeiouAEIOU";
	public String TildesX = "'`^\"";
	public String Acentos = "áéíóúÁÉÍÓÚàèìòùÀÈÌÒÙâêîôûÂÊÎÔÛäëïöüÄËÏÖÜ";

	public Listas MLista;
	public Vector MIntro;
	public Page00 Fin;
	public Page10 Portada;
	public Page30 TexBib;
	public Page35 FotoP;
	public Page40 Intros;
	public Page50 Biblio;
	public Page60 Histo;
	public Page62 HisLis;
	public Page63 Histor;
	public Page64 Tablas;
	public Page66 Griega;
	public Page68 Diccio;
	public Page70 Calend;
	public Page80 Busca;
	public Page88 Credit;
	public Page99 Ayudas;
	public TransP Bendice;
	public Pizarra Cartel;
	public MiMenu MPagina, MIdioma, MCopImp;
	public Opcion QueTes, QueLib, QueCap, QueITe, QueILi, QueAno, QueMes;

	MiMenu Menus[];
	Opcion Todas[];
	Vector Navegar;
	Image Fondo;
	/**
	 * Historia lists visited page numbers and PosHis is the index of the page on show, -1 before
	 * the first Avanza. Back and forward steps move PosHis without changing the list.
	 */
	Vector Historia = new Vector();
	int PosHis = -1;

	public Pagina(Frame P) {
		Padre = P;
		setUndecorated(true);
		setLayout(null);
		setBounds(0, 0, 640, 480);
		setBackground(Color.white);
		// Cola is the system queue that ProcesaEvento pumps from inside long-running work.
		Cola = MiKit.getSystemEventQueue();
		HazFuentes();

		MLista = new Listas(this);
		MLista.PonCoordenadas(45, 55, 400, 255);
		// One book name per line; a missing file gives an empty list and no books.
		Vector Libros = LeeLineas("Datos/Libros.txt");
		for (int i = 0; i < Libros.size(); i++) {
			// Books go 19 to a column, in the list's own unscaled units, with columns 62 apart and
			// rows 19 apart. Book 50 (i = 49) lands in column 2, row 11, at (129, 249).
			MLista.PonOtro((String) Libros.elementAt(i), 5 + 62 * (i / 19), 40 + 19 * (i % 19), null);
			MLista.TomaForma(i, 'E');
		}
		MIntro = LeeLineas("Datos/Intro.txt");
		Navegar = LeeLineas("Datos/Navegar.txt");

		Fin = new Page00('0', this);
		Portada = new Page10(this);
		TexBib = new Page30('T', this);
		FotoP = new Page35('F', this);
		Intros = new Page40('I', this);
		Biblio = new Page50('B', this);
		Histo = new Page60(this);
		HisLis = new Page62('H', this);
		Histor = new Page63('H', this);
		Tablas = new Page64('T', this);
		Griega = new Page66('G', this);
		Diccio = new Page68('D', this);
		Calend = new Page70('C', this);
		Busca = new Page80('B', this);
		Credit = new Page88('C', this);
		Ayudas = new Page99('A', this);
		Bendice = new TransP(this);
		Cartel = new Pizarra(this, 160, 450, 320, 28);

		MPagina = new MiMenu('P', this);
		MIdioma = new MiMenu('I', this);
		MCopImp = new MiMenu('K', this);

		// The letter given to each list is the one Accion switches on; the four numbers place and
		// size the list.
		QueTes = new Opcion('1', this, 437, 59, 40, 32);
		QueLib = new Opcion('2', this, 465, 59, 120, 192);
		QueCap = new Opcion('3', this, 563, 59, 36, 160);
		QueITe = new Opcion('4', this, 437, 60, 40, 32);
		QueILi = new Opcion('5', this, 465, 60, 160, 192);
		QueAno = new Opcion('6', this, 88, 116, 40, 32);
		QueMes = new Opcion('7', this, 216, 116, 40, 192);
		Menus = new MiMenu[] {MPagina, MIdioma, MCopImp};
		Todas = new Opcion[] {QueTes, QueLib, QueCap, QueITe, QueILi, QueAno, QueMes};
		// The keys always come to the window, which hands them to the menu or list shown.
		for (int i = 0; i < Menus.length; i++) {
			Menus[i].setFocusable(false);
			add(Menus[i]);
		}
		for (int i = 0; i < Todas.length; i++) {
			Todas[i].setFocusable(false);
			add(Todas[i]);
		}
		QueTes.PonOtro("AT");
		QueTes.PonOtro("NT");
		QueITe.PonOtro("AT");
		QueITe.PonOtro("NT");
		// No testament row is picked for the intro list, so QueITeClick below takes the first 43
		// intros.
		QueITe.ItemIndex(-1);
		QueAno.PonOtro("1999");
		QueAno.PonOtro("2000");
		// Months are padded to two characters: " 1" to " 9", then "10" to "12".
		for (int i = 1; i <= 12; i++) QueMes.PonOtro(i < 10 ? " " + i : Str(i));
		// The lists are filled in dependency order. The books follow the testament and the
		// chapters follow the book, each call reading the selection the previous one left.
		QueTesClick();
		QueLibClick();
		QueITeClick();
		Calend.HazMesX();

		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {Pulsa(e.getX(), e.getY());}
			// Every release reaches the page as Parar at (0, 0), wherever the pointer is.
			public void mouseReleased(MouseEvent e) {Parar(0, 0);}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {Mueve(e.getX(), e.getY());}
			public void mouseDragged(MouseEvent e) {Mueve(e.getX(), e.getY());}
		});
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {Tecla(e);}
		});
		// Opens on page 10, which also becomes the first history entry.
		Avanza(10);
	}

	void HazFuentes() {
		// Scale 2 makes each of F0 to F7 three points larger; F9 and Indices stay at 12 points.
		int m = (Escala == 2 ? 3 : 0);
		F0 = new Font("TimesRoman", Font.PLAIN, 12 + m);
		F1 = new Font("TimesRoman", Font.ITALIC, 12 + m);
		F2 = new Font("TimesRoman", Font.BOLD, 12 + m);
		F3 = new Font("TimesRoman", Font.BOLD | Font.ITALIC, 12 + m);
		F4 = new Font("TimesRoman", Font.PLAIN, 10 + m);
		F5 = new Font("TimesRoman", Font.PLAIN, 33 + m);
		F6 = new Font("TimesRoman", Font.PLAIN, 24 + m);
		F7 = new Font("TimesRoman", Font.PLAIN, 10 + m);
	}

	/**
	 * Reads every line of a text file into a Vector. If the file is missing or a read fails, the
	 * lines read so far (possibly none) are returned and no exception leaves the method.
	 */
	Vector LeeLineas(String Nombre) {
		Vector V = new Vector();
		String Linea;
		try {
			BufferedReader Entrada = new BufferedReader(new FileReader(Nombre));
			while ((Linea = FreadLine(Entrada)) != null) V.addElement(Linea);
			Entrada.close();
		} catch (IOException e) {}
		return V;
	}

	// ---------------------------------------------------------------- small services
	public String FreadLine(BufferedReader Entrada) throws IOException {
		return Entrada.readLine();
	}

	public String Str(int Valor) {
		return Integer.toString(Valor);
	}

	/**
	 * Reads only the leading run of decimal digits: "12,3" gives 12, while "x1" and "" give 0, so
	 * a missing number reads as zero.
	 */
	public int Val(String Cadena) {
		int Valor = 0;
		for (int i = 0; i < Cadena.length() && Character.isDigit(Cadena.charAt(i)); i++)
			Valor = Valor * 10 + Character.digit(Cadena.charAt(i), 10);
		return Valor;
	}

	/**
	 * Pads to two digits for file names: 7 gives "07", and 47 stays "47".
	 */
	public String Numero(int Valor) {
		return (Valor < 10 ? "0" : "") + Valor;
	}

	public long Milis() {
		return System.currentTimeMillis();
	}

	/**
	 * The test is half-open: a point is inside when X <= x < X + W and Y <= y < Y + H, so width W
	 * covers exactly W columns.
	 */
	public boolean EstaEn(int x, int y, int X, int Y, int W, int H) {
		return x >= X & x < X + W & y >= Y & y < Y + H;
	}

	public void PonCursor(boolean Mano) {
		setCursor(Cursor.getPredefinedCursor(Mano ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Applies a tag such as "{1}" or "{/}" by its second character. 1 to 4 and C, I, K, V, N pick
	 * a font, 0 and R pick a colour, and "/" resets to black F0; any other character leaves g
	 * unchanged.
	 */
	public void MiraToken(Graphics g, String Codigo) {
		switch (Codigo.charAt(1)) {
			case '0': g.setColor(Color.black); break;
			case '1': g.setFont(F5); break;
			case '2': g.setFont(F6); break;
			case '3': g.setFont(F0); break;
			case '4': g.setFont(F7); break;
			case 'C': g.setFont(F1); break;
			case 'I': g.setFont(F4); break;
			case 'R': g.setColor(Granate); break;
			case 'K': g.setFont(F3); break;
			case 'V':
			case 'N': g.setFont(F2); break;
			case '/': g.setColor(Color.black); g.setFont(F0); break;
		}
	}

	/**
	 * The baseline is 4 pixels above the box's bottom and the text starts 2 pixels in. With
	 * Limpio, the box is first painted white and the colour is left black.
	 */
	public void Fica(Graphics g, int x, int y, int w, int h, String Texto, boolean Limpio) {
		if (Limpio) {
			g.setColor(Color.white);
			g.fillRect(x, y, w, h);
			g.setColor(Color.black);
		}
		g.drawString(Texto, x + 2, y + h - 4);
	}

	/**
	 * Idioma 1 gives "E" and 6 gives "T"; a value outside 1..6 makes substring throw. Dame2Id adds
	 * "Datos/" in front, giving names such as "Datos/E6T50.txt".
	 */
	public String DameId() {
		return "EIPCFT".substring(Idioma - 1, Idioma);
	}

	public String Dame2Id() {
		return "Datos/" + DameId();
	}

	/**
	 * The chapter is the number after the first space, the verse the number after the comma, and
	 * the end verse the number after a hyphen: "Gn 1,3-5" gives 1, 3 and 5. In "Gn 2" there is no
	 * comma, so indexOf gives -1 and the whole string is read; its leading letter makes the verse
	 * "0".
	 */
	public String DameCap(String Cita) {
		return Str(Val(Cita.substring(Cita.indexOf(' ') + 1)));
	}

	public String DameVer(String Cita) {
		return Str(Val(Cita.substring(Cita.indexOf(',') + 1)));
	}

	/**
	 * With no hyphen the end verse is the start verse: "[Jn 12,30]" gives 30 for both.
	 */
	public String DameVer2(String Cita) {
		return Cita.indexOf('-') < 0 ? DameVer(Cita) : Str(Val(Cita.substring(Cita.indexOf('-') + 1)));
	}

	/**
	 * Dispatches what waits, the system's input included: postEvent moves that input into the queue
	 * ahead of the marker, and the loop ends once the marker has run (here or in a nested call).
	 */
	public void ProcesaEvento() {
		// The one-element array lets the lambda, which runs when the marker is dispatched, set the
		// flag the loop reads.
		boolean Hecho[] = {false};
		Cola.postEvent(new InvocationEvent(this, () -> Hecho[0] = true));
		try {
			while (!Hecho[0]) {
				AWTEvent Evento = Cola.getNextEvent();
				// Active events such as the marker run themselves and the rest go to the Component
				// that sent them. Events from any other source are taken off the queue without
				// being dispatched.
				if (Evento instanceof ActiveEvent) ((ActiveEvent) Evento).dispatch();
				else if (Evento.getSource() instanceof Component) ((Component) Evento.getSource()).dispatchEvent(Evento);
			}
		} catch (InterruptedException e) {}
	}

	// ---------------------------------------------------------------- navigation
	public void Avanza(int n) {
		// Open menus and lists close before the page changes, even on a back or forward step that
		// finds no page.
		for (int i = 0; i < Menus.length; i++) Menus[i].setVisible(false);
		OpcionPaint(0);
		// 255 steps back and 254 forward in the history, and at either end nothing more happens.
		// With Historia [10, 20, 30] and PosHis 2, a 255 shows page 20 and sets PosHis to 1.
		if (n == 255 | n == 254) {
			int Otra = PosHis + (n == 255 ? -1 : 1);
			if (Otra < 0 | Otra >= Historia.size()) return;
			PosHis = Otra;
			n = ((Integer) Historia.elementAt(PosHis)).intValue();
		} else if (n != Ahora | Historia.size() == 0) {
			while (Historia.size() > PosHis + 1) Historia.removeElementAt(PosHis + 1);
			// A new page first drops any forward entries: after the back step above, going to 40
			// leaves [10, 20, 40]. Asking for the page already shown adds nothing, except on the
			// very first call.
			Historia.addElement(Integer.valueOf(n));
			PosHis++;
		}
		// Leaving page 10 hides its caption strip.
		if (Ahora == 10 & n != 10) Cartel.Ocultar();
		// The page is drawn anew, with no tile lit.
		Portada.Z = 0;
		Histo.Z = 0;
		// Ahora must be set before FormPaint, which picks the background image by page number.
		Ahora = n;
		FormPaint();
		repaint();
	}

	/**
	 * Pages 0, 35, 88 and 99 name their own image, and every other page uses "L" plus its number,
	 * so page 30 loads "Imagenes/L30.jpg". The MediaTracker wait blocks until the image has loaded
	 * or failed, so the next paint draws it whole.
	 */
	public void FormPaint() {
		String Nombre;
		switch (Ahora) {
			case 0: Nombre = Fin.CargaBmp(); break;
			case 35: Nombre = FotoP.CargaBmp(); break;
			case 88: Nombre = Credit.CargaBmp(); break;
			case 99: Nombre = Ayudas.CargaBmp(); break;
			default: Nombre = "L" + Ahora;
		}
		Image Imagen = MiKit.getImage("Imagenes/" + Nombre + ".jpg");
		MediaTracker Espera = new MediaTracker(this);
		Espera.addImage(Imagen, 0);
		try {
			Espera.waitForID(0);
		} catch (InterruptedException e) {}
		Fondo = Imagen;
	}

	/**
	 * Component.update would first clear the window to its background; calling paint directly
	 * draws the full-window image over the previous frame.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		// The page draws over the background; page 60 has no case here and shows only its image.
		if (Fondo != null) g.drawImage(Fondo, 0, 0, this);
		switch (Ahora) {
			case 0: Fin.Muestra(); Bendice.RePinta(Dame2Id()); break;
			case 10: if (Portada.Z == 0) Cartel.Ocultar(); break;
			case 20: MLista.Muestra2(Idioma, 0); break;
			case 30: TexBib.Muestra(); break;
			case 35: FotoP.Muestra(); break;
			case 40: Intros.Muestra(); break;
			case 50: Biblio.Muestra(); break;
			case 61:
			// Pages 61 and 63 share one history text, given Comando plus one as two digits:
			// Comando 0 gives "01".
			case 63: Histor.Muestra(Numero(Comando + 1)); break;
			case 62: HisLis.Muestra(); break;
			case 64: Tablas.Muestra(); break;
			case 66: Griega.Muestra(); break;
			case 68: Diccio.Muestra(); break;
			case 70: Calend.Muestra(); break;
			case 80: MLista.Muestra(Idioma, 80); Busca.Muestra(); break;
			case 88: Credit.Muestra(); break;
			case 99: Ayudas.Muestra(); break;
		}
	}

	void Pulsa(int x, int y) {
		switch (Ahora) {
			case 0: Fin.Pulsa(x, y); break;
			case 10: Portada.Pulsa(x, y); break;
			case 20: Pulsa20(x, y); break;
			case 30: TexBib.Pulsa(x, y); break;
			case 35: FotoP.Pulsa(x, y); break;
			case 40: Intros.Pulsa(x, y); break;
			case 50: Biblio.Pulsa(x, y); break;
			case 60: Histo.Pulsa(x, y); break;
			case 61:
			case 63: Histor.Pulsa(x, y); break;
			case 62: HisLis.Pulsa(x, y); break;
			case 64: Tablas.Pulsa(x, y); break;
			case 66: Griega.Pulsa(x, y); break;
			case 68: Diccio.Pulsa(x, y); break;
			case 70: Calend.Pulsa(x, y); break;
			case 80: Busca.Pulsa(x, y); break;
			case 88: Credit.Pulsa(x, y); break;
			case 99: Ayudas.Pulsa(x, y); break;
		}
	}

	/**
	 * Pages 10 and 20 set the hand cursor over their hot spots, and pages 60 and 62 track
	 * hovering. Every other page gets each move or drag through Parar, with the pointer's
	 * position.
	 */
	void Mueve(int x, int y) {
		switch (Ahora) {
			case 10: PonCursor(Portada.Sobre(x, y)); break;
			case 20: PonCursor(Libro20(x, y) >= 0 | Boton20(x, y) > 0); break;
			case 60: Histo.Sobre(x, y); break;
			case 62: HisLis.Sobre(x, y); break;
			default: Parar(x, y);
		}
	}

	void Parar(int x, int y) {
		switch (Ahora) {
			case 0: Fin.Parar(x, y); break;
			case 30: TexBib.Parar(x, y); break;
			case 35: FotoP.Parar(x, y); break;
			case 40: Intros.Parar(x, y); break;
			case 50: Biblio.Parar(x, y); break;
			case 61:
			case 63: Histor.Parar(x, y); break;
			case 64: Tablas.Parar(x, y); break;
			case 66: Griega.Parar(x, y); break;
			case 68: Diccio.Parar(x, y); break;
			case 70: Calend.Parar(x, y); break;
			case 80: Busca.Parar(x, y); break;
			case 88: Credit.Parar(x, y); break;
			case 99: Ayudas.Parar(x, y); break;
		}
	}

	/**
	 * The first visible menu in Menus takes the key, else the first visible list in Todas, else
	 * the page. Pages 10, 20 and 60 get no keys.
	 */
	void Tecla(KeyEvent e) {
		for (int i = 0; i < Menus.length; i++) if (Menus[i].isVisible()) {Menus[i].Tecla(e); return;}
		for (int i = 0; i < Todas.length; i++) if (Todas[i].isVisible()) {Todas[i].Tecla(e); return;}
		switch (Ahora) {
			case 0: Fin.Tecla(e); break;
			case 30: TexBib.Tecla(e); break;
			case 35: FotoP.Tecla(e); break;
			case 40: Intros.Tecla(e); break;
			case 50: Biblio.Tecla(e); break;
			case 61:
			case 63: Histor.Tecla(e); break;
			case 62: HisLis.Tecla(e); break;
			case 64: Tablas.Tecla(e); break;
			case 66: Griega.Tecla(e); break;
			case 68: Diccio.Tecla(e); break;
			case 70: Calend.Tecla(e); break;
			case 80: Busca.Tecla(e); break;
			case 88: Credit.Tecla(e); break;
			case 99: Ayudas.Tecla(e); break;
		}
	}

	public void Repetir(char Quien) {
		// 'N' redraws the Bible page's side panel whatever page is shown; any other value redraws
		// the current page.
		if (Quien == 'N') {
			TexBib.NotasC.RepTexto();
			return;
		}
		switch (Ahora) {
			case 0: Fin.RepTexto(); break;
			case 30: TexBib.RepTexto(); break;
			case 35: FotoP.RepTexto(); break;
			case 40: Intros.RepTexto(); break;
			case 50: Biblio.RepTexto(); break;
			case 61:
			case 63: Histor.RepTexto(); break;
			case 64: Tablas.RepTexto(); break;
			case 66: Griega.RepTexto(); break;
			case 68: Diccio.RepTexto(); break;
			case 70: Calend.RepTexto(); break;
			case 80: Busca.RepTexto(); break;
			case 88: Credit.RepTexto(); break;
			case 99: Ayudas.RepTexto(); break;
		}
	}

	/**
	 * The help page is told which page to return to and starts at its first help page.
	 */
	public void Ayuda() {
		Ayudas.AntesE = Ahora;
		Ayudas.NumPag = 0;
		Avanza(99);
	}

	public void Salir() {
		Avanza(0);
	}

	/**
	 * After this window is disposed, the parent gets WINDOW_CLOSING so its own closing handling
	 * runs.
	 */
	public void Close() {
		setVisible(false);
		dispose();
		Padre.dispatchEvent(new WindowEvent(Padre, WindowEvent.WINDOW_CLOSING));
	}

	public void CambiaEscala() {
		// Toggles between 1 and 2: 3 - 1 = 2 and 3 - 2 = 1.
		Escala = 3 - Escala;
		HazFuentes();
		repaint();
	}

	// ---------------------------------------------------------------- page 20, the book chooser
	int Libro20(int x, int y) {
		// Book names are drawn 2.5 times wider than their list positions, so x is shrunk back
		// about MLista.X before the lookup. With X = 45, a click at x = 170 is looked up at 95.
		return MLista.DameElecto((int) (MLista.X + (x - MLista.X) / 2.5), y);
	}

	int Boton20(int x, int y) {
		// Each row is the x, y, width and height of a button. The result is the button's 1-based
		// index, the first match wins, and 0 means none.
		int Botones[][] = {{442, 27, 15, 17}, {460, 27, 15, 17}, {490, 15, 31, 34}, {522, 15, 31, 34}, {561, 15, 25, 34}};
		for (int i = 0; i < Botones.length; i++)
			if (EstaEn(x, y, Botones[i][0], Botones[i][1], Botones[i][2], Botones[i][3])) return i + 1;
		return 0;
	}

	void Pulsa20(int x, int y) {
		int Libro = Libro20(x, y);
		// Buttons are checked before books, so a button wins where both cover the point: 1 back, 2
		// forward, 3 page menu, 4 language menu, 5 help.
		switch (Boton20(x, y)) {
			case 1: Avanza(255); return;
			case 2: Avanza(254); return;
			case 3: MPagina.setVisible(true); return;
			case 4: MIdioma.setVisible(true); return;
			case 5: Ayuda(); return;
		}
		if (Libro >= 0) {
			// List entries count from 0 and books from 1.
			PonLibro(Libro + 1);
			Avanza(30);
		}
	}

	// ---------------------------------------------------------------- menus and lists
	public void Accion(char Letra) {
		switch (Letra) {
			case 'P':
				// Row k of the page menu opens Paginas[k], so row 0 opens 40 and row 6 opens 88;
				// any other row does nothing.
				int Paginas[] = {40, 20, 50, 60, 80, 70, 88};
				if (MPagina.ItemIndex >= 0 & MPagina.ItemIndex < Paginas.length) Avanza(Paginas[MPagina.ItemIndex]);
				break;
			case 'I':
				// A new language refills the intro titles, which are cut from per-language
				// columns, and reloads the background.
				Idioma = MIdioma.ItemIndex + 1;
				QueITeClick();
				FormPaint();
				repaint();
				break;
			case 'K':
				// Copy or print applies only on pages 30 and 70; the menu row is passed counting
				// from 1.
				if (Ahora == 30) TexBib.CopiaImp(MCopImp.ItemIndex + 1);
				else if (Ahora == 70) Calend.CopiaImp(MCopImp.ItemIndex + 1);
				break;
			case '1':
				// The book is reset to row 0 before the refill so that Rellena keeps it, and the
				// chapter is reset before the chapters are reread.
				QueLib.ItemIndex(0);
				QueTesClick();
				QueCap.ItemIndex(0);
				QueLibClick();
				repaint();
				break;
			case '2':
				QueCap.ItemIndex(0);
				QueLibClick();
				repaint();
				break;
			case '3':
				PonCapVer(QueCap.DameElTexto().trim(), "1");
				repaint();
				break;
			// Case '4' has no break, so after refilling the intro list it also does the work of
			// case '5'.
			case '4':
				QueITeClick();
			case '5':
				Intros.Prepara = true;
				Intros.RePinta();
				break;
			case '6':
			case '7':
				Calend.HazMesX();
				Calend.RePinta();
				break;
		}
	}

	/**
	 * Shows only list n, counting from 1; 0 or any number out of range hides them all.
	 */
	public void OpcionPaint(int n) {
		for (int i = 0; i < Todas.length; i++) if (i + 1 != n) Todas[i].setVisible(false);
		if (n >= 1 & n <= Todas.length) Todas[n - 1].setVisible(true);
	}

	/**
	 * Keeps the old selection when it still fits, else takes row 0, or -1 for an empty list. A
	 * selection of 5 with three texts becomes 0, while -1 stays -1 whenever there are texts.
	 */
	void Rellena(Opcion Lista, Vector Textos) {
		int Antes = Lista.ItemIndex();
		Lista.Limpia();
		for (int i = 0; i < Textos.size(); i++) Lista.PonOtro((String) Textos.elementAt(i));
		Lista.ItemIndex(Antes < Textos.size() ? Antes : (Textos.size() > 0 ? 0 : -1));
	}

	public void QueTesClick() {
		Vector Textos = new Vector();
		// Testament row 1 lists books 46 to the end; any other row lists books 0 to 45, in the
		// current language.
		int Desde = QueTes.ItemIndex() == 1 ? 46 : 0, Hasta = Desde == 0 ? 46 : MLista.Lineas.size();
		for (int i = Desde; i < Hasta; i++) Textos.addElement(MLista.DameTexto(Idioma, i, false));
		Rellena(QueLib, Textos);
	}

	public void QueLibClick() {
		Vector Textos = new Vector();
		// The book number is 46 times the testament row plus the book row plus one: testament 1,
		// row 3, language 1 reads "Datos/E6T50.txt". Only lines that are exactly "{1}...{/}" count
		// as chapter headings, and the text between the tags becomes the row.
		Vector Libro = LeeLineas(Dame2Id() + "6T" + Numero(QueTes.ItemIndex() * 46 + QueLib.ItemIndex() + 1) + ".txt");
		for (int i = 0; i < Libro.size(); i++) {
			String Linea = (String) Libro.elementAt(i);
			if (Linea.startsWith("{1}") & Linea.endsWith("{/}")) Textos.addElement(Linea.substring(3, Linea.length() - 3));
		}
		Rellena(QueCap, Textos);
	}

	public void QueITeClick() {
		Vector Textos = new Vector();
		// Testament row 1 lists the intros from 43 on; any other row, -1 included, lists the first
		// 43. Each title is the first 24 characters of the 50-character column for Idioma, so
		// Idioma 2 takes characters 50 to 73.
		int Desde = QueITe.ItemIndex() == 1 ? 43 : 0, Hasta = Desde == 0 ? Math.min(43, MIntro.size()) : MIntro.size();
		for (int i = Desde; i < Hasta; i++)
			Textos.addElement(((String) MIntro.elementAt(i)).substring(50 * (Idioma - 1), 50 * (Idioma - 1) + 24).trim());
		Rellena(QueILi, Textos);
	}

	// ---------------------------------------------------------------- Bible jumps
	void PonLibro(int Libro) {
		// Libro counts from 1: 50 selects testament 1, row 3.
		QueTes.ItemIndex(Libro > 46 ? 1 : 0);
		QueTesClick();
		QueLib.ItemIndex(Libro > 46 ? Libro - 47 : Libro - 1);
		QueCap.ItemIndex(0);
		QueLibClick();
	}

	/**
	 * Finds the heading "{1}Cap{/}" in the loaded text, then searches for the tag "{I}Ver_{/}"
	 * only up to the next heading. If the verse is absent the text starts at the heading; if the
	 * chapter is absent nothing changes. Actual counts from 1, hence Donde + 1, and chapter n
	 * selects row n - 1.
	 */
	void PonCapVer(String Cap, String Ver) {
		int i = 0, Donde;
		while (i < TexBib.Lineas.size() && !TexBib.Lines(i, false).equals("{1}" + Cap + "{/}")) i++;
		if (i >= TexBib.Lineas.size()) return;
		Donde = i;
		for (i++; i < TexBib.Lineas.size() && !TexBib.Lines(i, false).startsWith("{1}"); i++)
			if (TexBib.Lines(i, false).indexOf("{I}" + Ver + "_{/}") >= 0) {Donde = i; break;}
		TexBib.Actual = Donde + 1;
		TexBib.XCap = Cap;
		TexBib.XVer = Ver;
		QueCap.ItemIndex(Val(Cap) - 1);
	}

	/**
	 * For an unknown book, DameNum gives no number, Val reads 0 and the page stays as it is. The
	 * new book's text must be loaded before PonCapVer searches its lines, and Avanza comes last so
	 * the page is drawn at the new place.
	 */
	public void PonEnBib(String Cita, String Otro) {
		int Libro = Val(MLista.DameNum(Cita));
		if (Libro < 1) return;
		PonLibro(Libro);
		TexBib.RePinta(false);
		PonCapVer(DameCap(Cita), DameVer(Cita));
		Avanza(30);
	}

	public void BuscaEnBib(String Cita, String Palabra) {
		// The text is loaded anew, so only this word is marked.
		TexBib.LibroX = 0;
		PonEnBib(Cita, "");
		TexBib.ReBusca = Palabra;
		TexBib.BuscaMe();
	}

	// ---------------------------------------------------------------- page 10 captions, page 80 books
	public void Carteles(Graphics g) {
		Cartel.Muestra(Fondo);
		Cartel.Limpia();
		// Tiles 1 to 6 of page 10 each have a caption in Navegar, in 30-character columns per
		// language. The caption is centred using the width in g's current font: with Ancho 320, a
		// 100-pixel caption starts at 110.
		if (Portada.Z >= 1 & Portada.Z <= 6) {
			String Linea = (String) Navegar.elementAt(Portada.Z - 1);
			Linea = Linea.substring(30 * (Idioma - 1), 30 * Idioma).trim();
			Cartel.Pinta((Cartel.Ancho - g.getFontMetrics().stringWidth(Linea)) / 2, 19, Linea);
		}
	}

	public void ListaMouseUp(int x, int y) {
		// A click in the header strip marks every book 'E'; a click on a book flips it between 'E'
		// and ' '.
		if (EstaEn(x, y, 46, 59, 253, 20)) {
			for (int i = 0; i < MLista.Lineas.size(); i++) MLista.TomaForma(i, 'E');
		} else {
			int i = MLista.DameElecto(x, y);
			if (i >= 0) MLista.TomaForma(i, MLista.DameForma(i) == 'E' ? ' ' : 'E');
		}
		repaint();
	}
}

/*
 * Shows a scrollable page of formatted text loaded from a file picked by the parent's current
 * selections, and turns clicks on bracketed references into calls back to the parent. RePinta
 * builds the file name and calls CargaHtm. CargaHtm reads the file, and Procesa word-wraps each
 * input line into Linea entries that keep their {..} format codes. Visualiza then draws those
 * entries from line Actual onward into an off-screen image. Keys and the two arrow areas move
 * Actual and repaint, and a held arrow repeats through a RelojX timer. Click handling runs
 * DameLin, DameCol and then Procede, which pass their results through the Lin and Col fields;
 * scratch fields such as Texto, Trozo, Token, Contador, PosX, PosY and AltoMax are overwritten by
 * several methods, so no value survives from one call to the next.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class Page40 {
	public String Trozo;
	public String Token;
	public String Texto;
	public String Letra;
	public int Lin;
	public int Col;
	/**
	 * One-based index of the first stored line drawn at the top of the text area; every scroll
	 * method keeps it at 1 or above.
	 */
	public int Actual;
	public int QueLinea;
	public int LinPan;
	public int AltoMax;
	public int Contador;
	public int PunteroX;
	/**
	 * Index of the loaded entry, computed as topic index * 43 + item index; for example topic 1,
	 * item 5 gives 48.
	 */
	public int LibroX;
	public Vector Lineas;
	public String Fichero;
	public int PosX;
	public int PosY;
	public int AltoFuen;
	/**
	 * Set by the constructor and cleared after the first load in RePinta; while set, a change of
	 * selection alone triggers a reload.
	 */
	public boolean Prepara;
	public Pagina Padre;
	public boolean VerLib;
	public boolean Subrayado;
	/**
	 * Idioma and Escala hold the parent's values as they were at the last load, so RePinta can
	 * detect a change and reload.
	 */
	public int Idioma;
	public int Escala;
	public char Nombre;
	/**
	 * Direction of the running repeat: '<' up, '>' down, ' ' when stopped.
	 */
	public char Donde;
	public int X;
	public int Y;
	public int Alto;
	public int Ancho;
	public RelojX Reloj;
	public Page40(char nombre, Pagina padre){
		Lineas = new Vector();
		Prepara = true;
		Fichero ="";
		X =70;
		Y =90;
		Alto =350;
		Ancho =490;
		Padre = padre;
		Nombre = nombre;
		LinPan =20;
		LibroX =0;
	}

	/**
	 * Drops trailing spaces, e.g. "AB  " (length 4): P goes 3, 2, stops at 1 on 'B', giving "AB".
	 * A string made only of spaces, or an empty one, returns "".
	 */
	public String AjustaT(String CadT) {
		boolean Cosas = false;
		String Devuelve ="";
		for(int k=0;k<CadT.length(); k++)
		{
			Cosas |= CadT.charAt(k)!=' ';
		}
		if (!Cosas) {
		} else {
			int P =CadT.length()-1;
			while (!(CadT.charAt(P)!=' ') & (P>1)) 
				P -=1;
			Devuelve = CadT.substring(0,P+1);
		}
	    return(Devuelve);
	}
	
	public void CargaHtm() {
		try{
			FileReader Fh = new FileReader(Fichero);
			BufferedReader BfR = new BufferedReader(Fh);
			Lineas.removeAllElements();
			PosY =0;
			Actual =1;
			Graphics g = Padre.getGraphics();
			while((Texto = Padre.FreadLine(BfR)) != null) {
				AltoMax =0;
				Padre.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// An input line shorter than two characters becomes two blank entries at the
				// current font height, which leaves a visible paragraph gap.
				if (Texto.length()<2) {
					Texto ="   ";
					Lineas.addElement(new Linea(Texto,g.getFontMetrics().getHeight()));
					Lineas.addElement(new Linea(Texto,g.getFontMetrics().getHeight()));
				} else {
					Procesa(g);
				}
				
			}
			BfR.close();
			// Saving the scale and language only after a full read lets RePinta compare them later
			// to decide whether to reload.
			Escala = Padre.Escala;
			Idioma = Padre.Idioma;
			g.dispose();
			Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} catch(IOException e) {
			// A missing page shows no text, not the page loaded before it.
			Lineas.removeAllElements();
			Idioma = Padre.Idioma;
			Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
	/**
	 * Applies one format code such as "{N}" by looking only at its second character; the code must
	 * have at least two characters. Codes it does not know change nothing, and "{/}" resets
	 * colour, font and underline together.
	 */
	public void MiraToken(Graphics g, String Cuale) {
		switch(Cuale.charAt(1)) {
		case '0':
		{
			g.setColor(Color.black);
			break;
		}
		case 'R':
		{
			g.setColor(Padre.Granate);
			break;
		}
		case 'N':
		{
			g.setFont(Padre.F2);
			break;
		}
		case 'K':
		{
			g.setFont(Padre.F3);
			break;
		}
		case 'I':
		{
			g.setFont(Padre.F4);
			break;
		}
		case 'C':
		{
			g.setFont(Padre.F1);
			break;
		}
		case 'S':
			Subrayado =true;
			break;
		case 'V':
		{
			g.setFont(Padre.F2);
			break;
		}
		case '1':
			g.setFont(Padre.F5);
			break;
		case '2':
			g.setFont(Padre.F6);
			break;
		case '3':
		{
			g.setFont(Padre.F0);
			break;
		}
		case '4':
			g.setFont(Padre.F7);
			break;
		case '/':
		{
			g.setColor(Color.black);
			g.setFont(Padre.F0);
			Subrayado =false;
			break;
		}
		}
	}
	/**
	 * Word-wraps Texto into Lineas at Ancho-20 pixels, applying format codes as it goes so widths
	 * use the right font. PosY grows by each finished line's height, and AltoMax is the tallest
	 * font height seen on the current line.
	 */
	void Procesa(Graphics g) {
		Trozo ="";
		Contador =0;
		Token ="";
		PunteroX =0;
		PosX =0;
		AltoMax =0;
		while (Contador<Texto.length()) {
			if (Texto.charAt(Contador)=='{') {
				Token = Texto.substring(Contador,Texto.indexOf("}",Contador)+1);
				Contador +=Token.length();
				Trozo +=Token;
				MiraToken(g,Token);
			} else {
				Letra ="";
				// A word runs up to a space, a '{' or the last-but-one character, and keeps one
				// trailing space; when neither '}' nor a space lies ahead, the rest of the line is
				// taken as one word.
				if ((Texto.indexOf("}",Contador)>=0) | (Texto.indexOf(" ",Contador)>=0)) {
					while ((Texto.charAt(Contador)!=' ') & (Texto.charAt(Contador)!='{') & 
						   (Contador<Texto.length()-1)) {
						Letra +=Texto.charAt(Contador);
						Contador +=1;
					}
					if (Texto.charAt(Contador)==' ') {
						Letra +=" ";
						Contador +=1;
					}
				} else {
					Letra +=Texto.substring(Contador);
					Contador +=Letra.length();
				}
				// The 20-pixel right margin is held back when deciding whether the word fits. A word
				// that starts a line stays on it even when it is wider.
				if ((Ancho-20>=PosX+g.getFontMetrics().stringWidth(Letra)) | (PosX==0)) {
					PunteroX =Contador;
					AltoFuen =g.getFontMetrics().getHeight();
					if ((AltoFuen>AltoMax)|(AltoMax==0)) AltoMax =AltoFuen;
					PosX +=g.getFontMetrics().stringWidth(Letra);
					Trozo += Letra;
				} else {
					// Rewinds to just after the last word that fit, so the rejected word is read
					// again as the start of the next line.
					Contador =PunteroX;
					Lineas.addElement(new Linea(Trozo,AltoMax));
					// The new line begins with the last format code seen, so its style carries
					// across the break when drawn.
					if (Token!="{/}") Trozo =Token; else Trozo ="";
					PosY +=AltoMax;
					PosX =0;
					AltoMax =0;
				}
			}
		}
		if (Trozo!="") {
			Lineas.addElement(new Linea(Trozo,AltoMax));
			PosY +=AltoMax;
		}
	}

	/**
	 * Same wrapping as Procesa, except that each new line starts with no format code and
	 * underscores in stored lines become spaces.
	 */
	void Procesa2(Graphics g) {
		Trozo ="";
		Contador =0;
		Token ="";
		PunteroX =0;
		PosX =0;
		AltoMax =0;
		while (Contador<Texto.length()) {
			if (Texto.charAt(Contador)=='{') {
				Token = Texto.substring(Contador,Texto.indexOf("}",Contador)+1);
				Contador +=Token.length();
				Trozo +=Token;
				MiraToken(g,Token);
			} else {
				Letra ="";
				if ((Texto.indexOf("}",Contador)>=0) | (Texto.indexOf(" ",Contador)>=0)) {
					while ((Texto.charAt(Contador)!=' ') & (Texto.charAt(Contador)!='{') & 
						   (Contador<Texto.length()-1)) {
						Letra +=Texto.charAt(Contador);
						Contador +=1;
					}
					if (Texto.charAt(Contador)==' ') {
						Letra +=" ";
						Contador +=1;
					}
				} else {
					Letra +=Texto.substring(Contador);
					Contador +=Letra.length();
				}
				if ((Ancho-20>=PosX+g.getFontMetrics().stringWidth(Letra)) | (PosX==0)) {
					PunteroX =Contador;
					AltoFuen =g.getFontMetrics().getHeight();
					if ((AltoFuen>AltoMax)|(AltoMax==0)) AltoMax =AltoFuen;
					PosX +=g.getFontMetrics().stringWidth(Letra);
					Trozo += Letra;
				} else {
					Contador =PunteroX;
					Lineas.addElement(new Linea(Trozo.replace('_',' '),AltoMax));
					Trozo ="";
					PosY +=AltoMax;
					PosX =0;
					AltoMax =0;
				}
			}
		}
		if (Trozo!="") {
			Lineas.addElement(new Linea(Trozo.replace('_',' '),AltoMax));
			PosY +=AltoMax;
		}
	}

	/**
	 * Reloads the page when needed and, only while the parent's Ahora is 40, draws the text, the
	 * topic and item labels, and the book arrow.
	 */
	public void RePinta() {
		int TeCual =Padre.QueITe.ItemIndex();
		// With no topic selected, the parent's option 4 is painted and topic 0 is selected and
		// applied before anything else.
		if (TeCual<0) {
			Padre.OpcionPaint(4);
			Padre.QueITe.ItemIndex(0);
			Padre.QueITeClick();
		}
		if (Padre.QueILi.ItemIndex()<0) Padre.QueILi.ItemIndex(0);
		int TeCual2 =Padre.QueITe.ItemIndex();
		int LiCual =Padre.QueILi.ItemIndex();
		Image Imagen = Padre.createImage(Ancho,Alto);
		Graphics g = Imagen.getGraphics();
		g.setColor(Color.white);
		g.clearRect(0,0,Ancho,Alto);
		g.setColor(Color.black);
		g.setFont(Padre.F1);
		if ((TeCual2>=0) & (LiCual>=0)) {
			if (
				(Padre.Escala!=Escala) | (Padre.Idioma!=Idioma) |
			    ((LibroX!=(TeCual2*43+LiCual)) & (Prepara))
			   ) {
				if (Padre.Idioma == Idioma) LibroX =TeCual2*43+LiCual;
				if (LibroX!=(TeCual2*43+LiCual)) LibroX =TeCual2*43+LiCual;
				Escala =Padre.Escala;
				Fichero = Padre.Numero(LibroX);
				// The file name is the parent's Dame2Id value, then "2", then
				// Padre.Numero(LibroX), then ".txt".
				Fichero =Padre.Dame2Id()+"2"+Fichero+".txt";
				CargaHtm();
				Prepara =false;
			}
			if (Padre.Ahora==40) Visualiza(g);
		}
		g.dispose();
		if (Padre.Ahora==40) {
			Graphics g2 = Padre.getGraphics();
			g2.drawImage(Imagen,X,Y,Padre);
			if (Padre.QueITe.Lineas.size()>0) {
				g2.setColor(Color.white);
				g2.clearRect(443,32,16,15);
				g2.setColor(Color.black);
				// Puts the selections back in line with the loaded entry: LibroX 48 gives topic 1
				// and item 5, and LibroX 12 gives topic 0 and item 12.
				Padre.QueITe.ItemIndex(LibroX>42 ? 1 : 0);
				g2.drawString(Padre.QueITe.DameElTexto(),445,44);
			}
			if (Padre.QueILi.Lineas.size()>0) {
				g2.setColor(Color.white);
				g2.clearRect(471,32,120,15);
				g2.setColor(Color.black);
				Padre.QueILi.ItemIndex(LibroX>42 ? LibroX-43 : LibroX);
				g2.drawString(Padre.QueILi.DameElTexto(),480,44);
			}
			VerLib =false;
			if ((TeCual2>=0) & (LiCual>=0)) {
				// Reads the 24 characters at offset 50*(Idioma-1)+25 of the selected MIntro entry;
				// for Idioma 2 that is characters 75 to 98. If they hold any non-space, the arrow
				// is shown.
				VerLib =AjustaT(((String) Padre.MIntro.elementAt((TeCual2)*43+LiCual)).substring(50*(Idioma-1)+25,50*(Idioma-1)+49)).length()>0;
			}
			// Without a reference the arrow is drawn in white, which erases any arrow drawn
			// earlier.
			g2.setColor(VerLib ? (new Color(255,0,0)) : Color.white);
			g2.drawLine(605,212,605,244);
			g2.drawLine(605,244,621,228);
			g2.drawLine(621,228,605,212);
			g2.setColor(VerLib ? (new Color(128,0,0)) : Color.white);
			g2.drawLine(622,228,629,228);
			int[] PuntosX = {606, 606, 620};
			int[] PuntosY = {214, 242, 228};
			g2.fillPolygon(PuntosX,PuntosY,3);
			g2.dispose();
		}
		Imagen =null;
		System.gc();
	}
	
	/**
	 * Draws stored lines from Actual until the next line would start below Alto plus the last line
	 * height, or the lines run out. It uses a local QueLinea, so the field of that name is left
	 * unchanged.
	 */
	public void Visualiza(Graphics g) {
		int QueLinea =Actual;
		Contador =0;
		PunteroX =0;
		Trozo ="";
		Token ="";
		PosY =0;
		while ((PosY<Alto+AltoMax) && (Lineas.size()>=QueLinea)) {
			// The "{/}" prefix resets colour, font and underline, so each line's look depends only
			// on its own codes, including the one Procesa carried over.
			Texto ="{/}"+((Linea) Lineas.elementAt(QueLinea-1)).Texto;
			PosX =10;
			AltoMax =0;
			Contador =0;
			while (Contador<Texto.length()) {
				if (Texto.charAt(Contador)=='{') {
					Token = Texto.substring(Contador,Texto.indexOf("}",Contador)+1);
					Contador +=Token.length();
					Trozo +=Token;
					MiraToken(g,Token);
				} else {
					Letra ="";
					if ((Texto.indexOf("}",Contador)>=0) | (Texto.indexOf(" ",Contador)>=0)) {
						while ((Texto.charAt(Contador)!=' ') & (Texto.charAt(Contador)!='{') &
							   (Contador<Texto.length()-1)) {
							Letra +=Texto.charAt(Contador);
							Contador +=1;
						}
						if (Texto.charAt(Contador)==' ') {
							Letra +=" ";
							Contador +=1;
						}
					} else {
						Letra +=Texto.substring(Contador);
						Contador +=Letra.length();
					}
					Letra=Letra.replace('_',' ');
					Letra=Letra.replace('\u0095','\u00EF');
					AltoFuen =g.getFontMetrics().getHeight();
					if ((AltoFuen>AltoMax)|(AltoMax==0)) AltoMax =AltoFuen;
					g.drawString(Letra,PosX,PosY+AltoFuen);
					int Sustituta =PosX;
					PosX +=g.getFontMetrics().stringWidth(Letra);
					// Underlining runs one pixel below the baseline across the width of the word
					// just drawn, trailing space included.
					if (Subrayado)
						g.drawLine(Sustituta,PosY+AltoFuen+1,PosX,PosY+AltoFuen+1);
					Trozo += Letra;
				}
			}
			PosY +=AltoMax;
			QueLinea +=1;
		}
	}

	/**
	 * Moves back LinPan lines (20), clamped at 1; from Actual 12 it goes to 1.
	 */
	public void SubirPag() {
		if (Actual>1) {
			Actual -=LinPan;
			if (Actual<1) Actual =1;
			RePinta();
		}
	}

	public void Subir() {
		if (Actual>1) {
			Actual -=1;
			RePinta();
		}
	}

	public void Primero() {
		Actual =1;
	}

	/**
	 * Unlike the single-step and page moves, Primero and Ultimo only change Actual and leave
	 * repainting to the caller, as Tecla does.
	 */
	public void Ultimo() {
		Actual =Lineas.size()-1;
		if (Actual<1) Actual =1;
	}
	
	public void Bajar() {
		if (Actual<Lineas.size()-1) {
			Actual +=1;
			RePinta();
		}
	}

	/**
	 * From Actual 90 with 100 lines, adding 20 gives 110, which is clamped to 99; Actual never
	 * passes the next-to-last line.
	 */
	public void BajarPag() {
		if (Actual<Lineas.size()-1) {
			Actual +=LinPan;
			if (Actual >= Lineas.size()) Actual =Lineas.size()-1;
			RePinta();
		}
	}

	/**
	 * Maps a y coordinate to the one-based line under it, walking line heights down from Y+4
	 * starting at Actual. It leaves the answer in Lin as well as returning it, and returns -1 for
	 * a point more than 15 pixels below the walked lines.
	 */
	public int DameLin(int ClicY) {
		QueLinea =(Actual>0) ? Actual : 1;
		PosY =Y+4;
		Lin =-1;
		AltoMax =(Lineas.size()>=QueLinea) ? ((Linea) Lineas.elementAt(QueLinea-1)).AltoX : 0;
		while ((PosY<=ClicY) && (Lineas.size()>=QueLinea)) {
			if ((PosY<=ClicY) & (PosY+AltoMax>ClicY)) Lin =QueLinea;
			AltoMax =((Linea) Lineas.elementAt(QueLinea-1)).AltoX;
			PosY +=AltoMax;
			QueLinea +=1;
		}
		return((PosY+AltoMax+15<ClicY) ? -1 : Lin);
	}
	
	/**
	 * Returns the one-based position, counted over visible characters only, of the character under
	 * ClicX on line Cual, or -1 if the point lies past the end. Widths start at X in font F1 and
	 * change with each format code through the parent's MiraToken; the result is also kept in Col.
	 */
	public int DameCol(int ClicX, int Cual) {
		Contador =0;
		PunteroX =0;
		QueLinea =Cual;
		PosX =X;
		Col =-1;
		Trozo ="";
		Token ="";
		Graphics g = Padre.getGraphics();
		g.setFont(Padre.F1);
		Texto =((Linea) Lineas.elementAt(QueLinea-1)).Texto;
		Texto =Texto.replace('_',' ');
		Texto =Texto.replace('\u0095','\u00EF');
		while ((Contador<Texto.length()) & (Col<0)) {
			if (Texto.charAt(Contador)=='{') {
				Token = Texto.substring(Contador,Texto.indexOf("}",Contador)+1);
				Contador +=Token.length();
				Padre.MiraToken(g,Token);
			} else {
				Letra =String.valueOf(Texto.charAt(Contador));
				Trozo += Letra;
				if ((PosX+g.getFontMetrics().stringWidth(Letra)>ClicX) & (Col<0)) Col =Trozo.length();
				PosX +=g.getFontMetrics().stringWidth(Letra);
				Contador +=1;
			}
		}
		g.dispose();
		return(Col);
	}

	//Limpia formato de la línea (elimina códigos {...} de formato).
	public String Limpia(int Cual) {
		Trozo ="";
		Token ="";
		Contador =0;
		Texto =((Linea) Lineas.elementAt(Cual-1)).Texto;
		while (Contador<Texto.length()) {
			if (Texto.charAt(Contador)=='{') {
				Token = Texto.substring(Contador,Texto.indexOf("}",Contador)+1);
				Contador +=Token.length();
			} else {
				Trozo += Texto.charAt(Contador);
				Contador +=1;
			}
		}
		Texto =Trozo;
		return(Trozo);
	}

	public String Lines(int i, boolean Limpio) {
		if (Limpio) {
			return(Limpia(i));
		} else {
			return(((Linea) Lineas.elementAt(i)).Texto);
		}
	}

	public void Muestra() {
		RePinta();
	}

	/**
	 * Half-open rectangle test: a point exactly on the right or bottom edge is outside.
	 */
	public boolean EstaEn(int cx,int cy, int x, int y, int A, int H) {
		return(
			   ((cx >= x) & (cx < (x+A))) & ((cy >= y) & (cy < (y+H)))
			   );
	}

	/**
	 * Does nothing until a file name has been set. It stops any repeat already running and creates
	 * the timer only once, then starts it.
	 */
	public void Repetir(char Que) {
		if (Fichero != "") {
			Parar(0,0);
			Donde =Que;
			if (Reloj ==null) Reloj =new RelojX(Padre,'T');
			Reloj.start();
		}
	}

	/**
	 * Steps one line in the stored direction; any other value of Donde does nothing.
	 */
	public void RepTexto() {
		switch(Donde) {
		case '<':
			{
				Subir();
				break;
			}
		case '>':
			{
				Bajar();
				break;
			}
		}
	}
	
	/**
	 * Keeps the repeat running only while the point stays on the arrow being held; Parar(0,0)
	 * always stops it, because (0,0) lies in neither arrow. It then sets the pointer shape
	 * according to whether the point is over a button or a bracketed reference.
	 */
	public void Parar(int cx,int cy) {
		boolean PorAqui = ((Donde=='<') & EstaEn(cx,cy,570,72,20,16)) | ((Donde=='>') & EstaEn(cx,cy,570,437,20,16));
		if ((!PorAqui) & (Reloj!=null)) {
			Reloj.stop();
			Donde =' ';
		}
		boolean Esta =
			EstaEn(cx,cy,437,24,23,24) | EstaEn(cx,cy,465,24,127,24) | EstaEn(cx,cy,214,30,15,17) |
			EstaEn(cx,cy,231,30,15,17) | EstaEn(cx,cy,262,17,31,34) | EstaEn(cx,cy,302,17,31,34) |
			EstaEn(cx,cy,343,17,25,34) | EstaEn(cx,cy,604,208,27,40) | EstaEn(cx,cy,570,72,20,16) |
			EstaEn(cx,cy,570,437,20,16) | EstaEn(cx,cy,378,17,31,24) | PorSiPro(cx,cy);
		Padre.PonCursor(Esta);
	}

	/**
	 * True when the point is on text whose nearest bracket to the left is '['. For the cleaned
	 * line "see [Gen", a click on the 'e' at index 6 gives Col 7 and Puntero 6, and the scan back
	 * stops at the '[' at index 4.
	 */
	public boolean PorSiPro(int cx,int cy) {
		boolean Flecha =false;
   		if (EstaEn(cx,cy,X,Y,Ancho,Alto)) {
			if ((DameLin(cy)>0) && (DameCol(cx,Lin)>0)) {
				String Trozito ="";
				int Puntero =Col;
				int Postiz =0;
				String Tocho =Limpia(Lin);
				Puntero -=1;
				// A click on ']' or on '[' is moved one place inward, so that both brackets count
				// as part of the reference.
				if (Tocho.charAt(Puntero)==']') Puntero -=1;
				if (Tocho.charAt(Puntero)=='[') Puntero +=1;
				Postiz =Puntero;
   				while ("[]".indexOf(Tocho.charAt(Puntero))<0 & Puntero>0) Puntero -=1;
   				Flecha =Tocho.charAt(Puntero)=='[';
			}
   		}
	    return(Flecha);
	}

	/**
	 * Like PorSiPro without the step forward from '['; it also locates the closing ']' when
	 * present.
	 */
	public boolean PorSiPro2(int cx,int cy) {
		boolean Flecha =false;
   		if (EstaEn(cx,cy,X,Y,Ancho,Alto)) {
			if ((DameLin(cy)>0) && (DameCol(cx,Lin)>0)) {
				String Trozito ="";
				int Puntero =Col;
				int Postiz =0;
				String Tocho =Limpia(Lin);
				Puntero -=1;
				if (Tocho.charAt(Puntero)==']') Puntero -=1;
				Postiz =Puntero;
   				while ("[]".indexOf(Tocho.charAt(Puntero))<0 & Puntero>0) Puntero -=1;
   				if (Tocho.charAt(Puntero)=='[') {
					while (!(Tocho.charAt(Postiz)==']') & 
							Postiz+1<Tocho.length()) Postiz +=1;
					if (Tocho.charAt(Postiz)==']') Trozito =Tocho.substring(Puntero+1,Postiz);
					Flecha =true;
	   			}
			}
   		}
	    return(Flecha);
	}

	/**
	 * Handles Page Up/Down, Home, End and the arrow keys, then repaints once for any of them;
	 * other keys are ignored.
	 */
	public void Tecla(KeyEvent K) {
		boolean Resp =true;
		switch(K.getKeyCode()){
		case KeyEvent.VK_PAGE_UP:
			{
				SubirPag();
				break;
			}
		case KeyEvent.VK_PAGE_DOWN:
			{
				BajarPag();
				break;
			}
		case KeyEvent.VK_END:
			{
				Ultimo();
				break;
			}
		case KeyEvent.VK_HOME:
			{
				Primero();
				break;
			}
		case KeyEvent.VK_DOWN:
			{
				Bajar();
				break;
			}
		case KeyEvent.VK_UP:
			{
				Subir();
				break;
			}
		default:
			{
				Resp =false;
			}
		}
		if (Resp) RePinta();
	}
	
	/**
	 * The first rectangle that contains the point decides the action; a click on none of them
	 * stops any repeat.
	 */
	public void Pulsa(int Cx,int Cy) {
		if (EstaEn(Cx,Cy,570,72,20,16)) {
			Repetir('<');
		} else if (EstaEn(Cx,Cy,570,437,20,16)) {
			Repetir('>');
		} else if (EstaEn(Cx,Cy,437,24,23,24)) {
			Padre.OpcionPaint(4);
		} else if (EstaEn(Cx,Cy,465,24,127,24)) {
			Padre.OpcionPaint(5);
		} else if (EstaEn(Cx,Cy,214,30,15,17)) {
			Padre.Avanza(255);
		} else if (EstaEn(Cx,Cy,231,30,15,17)) {
			Padre.Avanza(254);
		} else if (EstaEn(Cx,Cy,262,17,31,34)) {
			Padre.MPagina.setVisible(true);
		} else if (EstaEn(Cx,Cy,302,17,31,34)) {
			Padre.MIdioma.setVisible(true);
		} else if (EstaEn(Cx,Cy,343,17,25,34)) {
			Padre.Ayuda();
		} else if (EstaEn(Cx,Cy,378,17,31,34)) {
			Padre.CambiaEscala();
		} else if (EstaEn(Cx,Cy,604,208,27,40)) {
			int TeCual =Padre.QueITe.ItemIndex();
			int LiCual =Padre.QueILi.ItemIndex();
			Idioma = Padre.Idioma;
			if ((TeCual>=0) & (LiCual>=0)) {
				// The book name comes from the same 24-character slice RePinta tests, and " 1,1"
				// is added before passing it to the parent.
				String CadT=((String) Padre.MIntro.elementAt((TeCual)*43+LiCual)).substring(50*(Idioma-1)+25,50*(Idioma-1)+49);
				CadT = AjustaT(CadT);
				if (CadT.length()>0) {
					Padre.PonEnBib(CadT+" 1,1","");
		        }
			}
		} else if (EstaEn(Cx,Cy,X,Y,Ancho,Alto)) {
			// DameLin must run before DameCol, because DameCol reads the Lin it leaves behind, and
			// Procede then uses both Lin and Col.
			if ((DameLin(Cy)>0) && (DameCol(Cx,Lin)>0)) Procede();
		} else
			Parar(0,0);
	}

	/**
	 * Sends the text of the bracketed reference under the last click to the parent's PonEnBib with
	 * "0"; "[Gen_1,1]" yields "Gen 1,1". Without a closing ']', the whole cleaned line is sent.
	 */
	public void Procede() {
		String Trozito ="";
		int Puntero =Col;
		int Postiz =0;
		String Tocho =Limpia(Lin);
		Puntero -=1;
		if (Tocho.charAt(Puntero)==']') Puntero -=1;
		Postiz =Puntero;
		while ("[]".indexOf(Tocho.charAt(Puntero))<0 & Puntero>0) Puntero -=1;
		if (Tocho.charAt(Puntero)=='[') {
			while (!(Tocho.charAt(Postiz)==']') & Postiz+1<Tocho.length()) Postiz +=1;
			if (Tocho.charAt(Postiz)==']')
				Tocho =Tocho.substring(Puntero+1,Postiz);
			Trozito =Tocho.replace('_',' ');
			Padre.PonEnBib(Trozito,"0");
		}
	}

	/**
	 * Like Procede, but it also accepts a reference in parentheses and keeps underscores. A
	 * reference that begins with a digit gets the selected book name put in front of it.
	 */
	public void Procede2() {
		String Trozito ="";
		int Puntero =Col;
		int Postiz =0;
		String Tocho =Limpia(Lin);
		Puntero -=1;
		if (Tocho.charAt(Puntero)==']') Puntero -=1;
		Postiz =Puntero;
		while ("[]".indexOf(Tocho.charAt(Puntero))<0 & Puntero>0) Puntero -=1;
		if (Tocho.charAt(Puntero)=='[') {
			while (!(Tocho.charAt(Postiz)==']') & Postiz+1<Tocho.length()) Postiz +=1;
			if (Tocho.charAt(Postiz)==']')
				Tocho =Tocho.substring(Puntero+1,Postiz);
		} else if (Tocho.charAt(Puntero)=='(') {
			while (!(Tocho.charAt(Postiz)==')') & Postiz+1<Tocho.length()) Postiz +=1;
			if (Tocho.charAt(Postiz)==')')
				Tocho =Tocho.substring(Puntero+1,Postiz);
		}
		if ("0123456789".indexOf(Tocho.charAt(0))>=0) {
			int TeCual =Padre.QueITe.ItemIndex();
			int LiCual =Padre.QueILi.ItemIndex();
			Idioma = Padre.Idioma;
			if ((TeCual>=0) & (LiCual>=0)) {
				Tocho = AjustaT(((String) Padre.MIntro.elementAt((TeCual)*43+LiCual)).substring(50*(Idioma-1)+25,50*(Idioma-1)+49))+" "+Tocho;
			}
		}
		switch(Padre.Idioma){
		case 1:
			Trozo ="como en ";
			break;
		case 2:
			Trozo ="como en ";
			break;
		case 3:
			Trozo ="como en ";
			break;
		case 4:
			Trozo ="como en ";
			break;
		case 5:
			Trozo ="como en ";
			break;
		case 6:
			Trozo ="como en ";
			break;
		default:
			Trozo ="";
		}
		// A leading "como en " is removed for languages 1 to 6; for any other language the prefix
		// is empty and the text is left as it is.
		if (Tocho.startsWith(Trozo)) Tocho =Tocho.substring(Trozo.length());
		Padre.PonEnBib(Tocho,"0");
	}

	/**
	 * One wrapped display line: its text with format codes intact, and its height in pixels as
	 * measured when it was wrapped.
	 */
	class Linea {
		public String Texto;
		public int AltoX;
		public Linea(String Cadena, int Altox) {
			Texto =Cadena;
			AltoX =Altox;
		}
	}
}

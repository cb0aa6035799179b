/*
 * Runs a search page with three parts: an index list read from a file whose name starts with
 * Padre.Dame2Id(), a one-line entry field, and a scrolling result pane. The entry field holds the
 * text before the cursor in Texto1 and the text after it in Texto2. Clicks go through Pulsa and
 * Parar and keys through Tecla, and each handler changes the shared scroll state (Primer, Indice,
 * Index2) or the entry text, then redraws with Interior and Pinta. Interior and Pinta call Carga
 * to reload the index whenever it is empty or Padre.Idioma has changed. ABuscar runs the search:
 * for each list item marked 'E' it calls CargaMe, which splits that item's file with DameTex,
 * DameCap and DameVer, tests each verse with Buscame and appends a "[book chapter,verse]" header
 * plus the wrapped verse lines to Conten.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class Page80 {
	/**
	 * Index entries, one per line of the "00.txt" file, which Busca expects to be in sorted order.
	 */
	public Vector Lineas=new Vector();
	/**
	 * Display lines of the result pane: headers that start with '[', wrapped verse text, and a " "
	 * separator after each hit.
	 */
	public Vector Conten=new Vector();
	/**
	 * Rectangle of the entry field, which Interior repaints before drawing Texto1, a '|' cursor
	 * and Texto2.
	 */
	public int AX=350, AY=32, AN=190, AL=21;
	public String Texto1="", Texto2="", Cadena="";
	/**
	 * Index1 follows the length of Texto1, which is the cursor position. Largo caps the combined
	 * length of Texto1 and Texto2 in PonLetra.
	 */
	public int Index1,
	    Largo=40;
	/**
	 * Rectangle of the index list; Alto/16 gives its 3 visible rows of 16 pixels.
	 */
	public int X=350, Y=67,
		Ancho=190,
		Alto=48;
	/**
	 * Primer is the first index line shown, Indice is the highlighted row counted from Primer, and
	 * Idioma is the language Lineas was loaded for.
	 */
	public int Primer,
		Indice,
		Idioma;
	/**
	 * Rectangle of the result pane, which holds 18 rows of 16 pixels (288/16). Index2 is the first
	 * Conten line shown and Contar counts the verses that matched.
	 */
	public int X2=350, Y2=160,
		Ancho2=220,
		Alto2=288,
		Index2,
		Contar;
	public RelojX Reloj;
	public String Fichero="", Texto="", Trozo="",
		   Busca1="", Busca2="", Busca3="";
	public RandomAccessFile F;
	public Pagina Padre;
	/**
	 * Scroll direction of the held button: '<' and '>' move the index, 'A' and 'B' move the
	 * results, and ' ' means none.
	 */
	public char Donde;
	public int i,j;
	public boolean Buscar=false;
	public String Capitulo="", Versiculo="", QueCap="", QueVer="";
	public int Contador, PosX;
	/**
	 * Marks used by Procesa: Token is the last {x} mark measured and Toc is the mark in effect at
	 * the start of the line being emitted.
	 */
	public char Token='/', Toc='/';

	public Page80(char Nombre,Pagina Padre){
		this.Padre=Padre;
	}

	/**
	 * Does nothing until the index has entries. Parar(0,0) first stops any running repeat, since
	 * (0,0) lies on no button, and then the timer is reused or created.
	 */
	public void Repetir(char Donde){
		if(Lineas.size()>0){
			Parar(0,0);
			this.Donde=Donde;
			if(Reloj==null) Reloj=new RelojX(Padre,'T');
			Reloj.start();
		}
	}

	/**
	 * Runs one scroll step in the direction Repetir stored.
	 */
	public void RepTexto(){
		switch(Donde){
		case '<': Subir(); break;
		case '>': Bajar(); break;
		case 'A': Subir2(); break;
		case 'B': Bajar2(); break;
		}
	}

	/**
	 * The repeat timer stops once the pointer leaves the button of the current direction.
	 * Afterwards the cursor shape is set by whether the point lies on any active area.
	 */
	public void Parar(int X,int Y){
		boolean Pulsa;
		if(!(Pulsa=(Donde=='<'&EstaEn(X,Y,539,64,20,16)|
				  Donde=='>'&EstaEn(X,Y,539,103,20,16)|
				  Donde=='A'&EstaEn(X,Y,570,149,20,16)|
				  Donde=='B'&EstaEn(X,Y,570,437,20,16)))&Reloj!=null){
			Reloj.stop(); Donde=' ';
		}
	    // Because & binds tighter than |, only the last term checks that the index row under the
	    // pointer holds an entry.
	    Pulsa=Padre.MLista.DameElecto(X,Y)>=0|
		      EstaEn(X,Y,539,64,20,16)|
		      EstaEn(X,Y,539,103,20,16)|
			  EstaEn(X,Y,570,149,20,16)|
		      EstaEn(X,Y,570,437,20,16)|
		      EstaEn(X,Y,144,30,15,17)|
		      EstaEn(X,Y,161,30,15,17)|
			  EstaEn(X,Y,192,17,31,34)|
			  EstaEn(X,Y,231,17,31,34)|
			  EstaEn(X,Y,273,17,25,34)|
			  EstaEn(X,Y,343,127,57,16)|
			  EstaEn(X,Y,414,127,57,16)|
			  EstaEn(X,Y,481,127,100,16)|
			  EstaEn(X,Y,46,59,253,20)|
			  EstaEn(X,Y,this.X,this.Y,Ancho,Alto)&Primer+(Y-this.Y)/16<Lineas.size();
	    // Over the result pane, the cursor counts as active only when the row under it maps to an
	    // existing Conten line.
	    boolean Pulsa2=EstaEn(X,Y,X2,Y2,Ancho2,Alto2),Buena2=Index2+(Y-Y2)/16<Conten.size();
		Padre.PonCursor(Pulsa|Pulsa2&Buena2);
	}

	/**
	 * Reloads when the language changed, and draws only while Padre's current page is 80.
	 */
	public void Muestra(){
		if(Idioma!=Padre.Idioma) Carga();
		if(Padre.Ahora==80) Interior();
	}

	public void Carga(){
		// Index file name: Padre.Dame2Id() followed by "00.txt".
		Cadena=new StringBuffer().append(Padre.Dame2Id()).append("00.txt").toString();
		try{
            // The list is cleared before opening the file, so a failed read leaves it empty and
            // Idioma unchanged, and the next Interior or Pinta tries again.
            Lineas.removeAllElements();
			FileReader lee=new FileReader(Cadena);
			BufferedReader Lector=new BufferedReader(lee);
			while((Texto=Padre.FreadLine(Lector))!=null) Lineas.addElement(Texto);
			Idioma=Padre.Idioma;
			Lector.close();
			// Primero resets the selection and redraws.
			if(Lineas.size()>0) Primero();
		}
		catch(IOException error){

        }
	}

	public void Interior(){
		// Draws the 3 index rows with row Indice in white on navy, then draws the entry field,
		// then the result pane.
		if(Idioma!=Padre.Idioma|Lineas.size()==0) Carga();
		Graphics g=Padre.getGraphics();
		g.setFont(Padre.Indices);
		for(i=0;i<3;i++){
			g.setColor(i==Indice?new Color(0,0,128):Color.white);
			g.fillRect(X-1,Y+i*16,Ancho+2,16);
			if(Primer+i<Lineas.size()){
				String Linea=(String)Lineas.elementAt(i+Primer);
				g.setColor(i==Indice?Color.white:Color.black);
				g.drawString(Linea,X,Y+i*16+13); }
		}
		g.setColor(Color.white);
		g.fillRect(AX,AY,AN,AL);
		g.setColor(Color.black);
		g.drawString(new StringBuffer().append(Texto1).append('|').append(Texto2).toString(),AX+2,AY+13);
		g.dispose();
		Pinta();
	}

	/**
	 * Blanks all 18 rows, including those past the end of Conten, so old text does not remain
	 * after the list shrinks.
	 */
	public void Pinta(){
		Graphics g=Padre.getGraphics();
		if(Idioma!=Padre.Idioma|Lineas.size()==0) Carga();
		String Cadena="";
		g.setFont(Padre.Indices);
		for(int i=0;i<18;i++){
			g.setColor(Color.white);
			g.fillRect(X2-4,Y2+i*16,Ancho2+6,16);
			if(Index2+i<Conten.size()){
				Cadena=(String)Conten.elementAt(i+Index2);
				g.setColor(Color.black);
				g.drawString(Cadena,X2,Y2+i*16+13); }
		}
		g.dispose();
	}

	/**
	 * Walks Index2 back to the nearest header line starting with '[' and hands that header and the
	 * searched word to Padre.BuscaEnBib.
	 */
	public void Accion(){
		String Cadena=(String)Conten.elementAt(Index2);
		while(Cadena.charAt(0)!='['){ Index2--; Cadena=(String)Conten.elementAt(Index2); }
		Padre.BuscaEnBib(Cadena,Busca1);
	}

	public void Corta(){ // parte el texto en líneas que quepan en Ancho2, quitando las marcas {x} y [x]
		String Resto="", Cabeza="";
		int PosCursor=0;
		String Subido=""; int AnchoCab=0;
		int Blanco=0, Pos=0;
		int subel2=0,PosAnt=0;
		Graphics g=Padre.getGraphics();
		g.setFont(Padre.Indices);
		// Each mark is three characters, such as "{I}", so Pos+3 skips the whole mark.
		while((Pos=Texto.indexOf("{"))>=0){ Texto=new StringBuffer().append(Texto.substring(0,Pos)).append(Texto.substring(Pos+3)).toString(); }
		while((Pos=Texto.indexOf("["))>=0){ Texto=new StringBuffer().append(Texto.substring(0,Pos)).append(Texto.substring(Pos+3)).toString(); }
		Pos=0;
		while(Pos<Texto.length()&"0123456789".indexOf(Texto.charAt(Pos))>=0) Pos++;
		while(Pos<Texto.length()){
			Resto="";
			// Takes the next word with its trailing space. When no space remains, the rest of the
			// text is the last word.
			if((Blanco=Texto.indexOf(" ",Pos))>=0){
				while(Texto.charAt(Pos)!=' '&Pos<Texto.length()-1){ Resto=new StringBuffer().append(Resto).append(Texto.charAt(Pos)).toString(); Pos++; }
				if(Texto.charAt(Pos)==' '){ Resto=new StringBuffer().append(Resto).append(" ").toString(); Pos++; }
				else{
					Cabeza=new StringBuffer().append(Cabeza).append(Resto).toString();
					Conten.addElement(Cabeza); Pos++;
					Cabeza="    "; AnchoCab=0; Resto="";
				}
			}
			else{ Resto=new StringBuffer().append(Resto).append(Texto.substring(Pos)).toString(); Pos=Pos+Resto.length(); }
			if(Ancho2>=AnchoCab+g.getFontMetrics().stringWidth(Resto)|AnchoCab==0){ // a word wider than Ancho2 fills a line alone
				PosAnt=Pos; AnchoCab=AnchoCab+g.getFontMetrics().stringWidth(Resto);
				Cabeza=new StringBuffer().append(Cabeza).append(Resto).toString();
			}
			else{ Pos=PosAnt; Conten.addElement(Cabeza); Cabeza=""; AnchoCab=0; }
		}
		// Stores the last partial line.
		if(Cabeza!="") Conten.addElement(Cabeza);
		g.dispose();
	}

	public void SubirPag(){
		// Moves up 3 rows: first the highlight moves, then the window scrolls, and it stops at the
		// top.
		for(i=0;i<3;i++){
			if(Indice>0) Indice--;
			else Primer--;
			if(Primer<0) Primer=0;
		}
		Interior();
	}

	public void BajarPag(){
		// Moves the highlight by 2, pulls it back inside the list, then scrolls while it is past
		// the 3rd row. With Primer=0, Indice=1 and 10 lines, Indice becomes 3 and then Primer=1,
		// Indice=2.
		Indice=Indice+2;
		while(Primer+Indice>=Lineas.size()) Indice--;
		while(Indice>=Alto/16){ Primer++; Indice--; }
		Interior();
	}

	public void Subir(){
		if(Indice>0) Indice--;
		else Primer--;
		if(Primer<0) Primer=0;
		Interior();
	}

	public void Bajar(){
		Indice++;
		while(Primer+Indice>=Lineas.size()) Indice--;
		while(Indice>=Alto/16){ Primer++; Indice--; }
		Interior();
	}

	public void SubirPag2(){
		Index2=Index2-18; if(Index2<0) Index2=0;
		Pinta();
	}

	public void BajarPag2(){
		// Clamps to the last entry, or to 0 with an empty Conten.
		Index2=Index2+18; if(Index2+1>=Conten.size()) Index2=Conten.size()>0?Conten.size()-1:0;
		Pinta();
	}

	public void Subir2(){
		if(Index2>0) Index2--;
		Pinta();
	}

	public void Bajar2(){
		// Stops while Index2+2 reaches the size, so the top line never comes closer than 2 lines
		// to the end of Conten.
		if(Index2+2<Conten.size()) Index2++;
		Pinta();
	}

	public void Primero(){ Indice=0; Primer=0; Interior(); }

	/**
	 * Shows the last 3 entries with the bottom one highlighted. With 2 entries, Primer=-1 becomes
	 * 0 and Indice becomes 1.
	 */
	public void Ultimo(){ Indice=2; Primer=Lineas.size()-3; if(Primer<0){ Indice=Indice+Primer; Primer=0; } Interior(); }

	/**
	 * Moves one character from the front of Texto2 to the end of Texto1, which moves the cursor
	 * right.
	 */
	public void Derecha(){
		if(Texto2.length()>0){
			if(Texto2.length()>1){ Texto1=new StringBuffer().append(Texto1).append(Texto2.charAt(0)).toString(); Texto2=Texto2.substring(1); }
			else{ Texto1=new StringBuffer().append(Texto1).append(Texto2).toString(); Texto2=""; }
			Index1++;
		}
		Interior();
	}

	public void Izquierda(){
		if(Texto1.length()>0){
			if(Texto1.length()>1){ Texto2=new StringBuffer().append(Texto1.charAt(Texto1.length()-1)).append(Texto2).toString(); Texto1=Texto1.substring(0,Texto1.length()-1); }
			else{ Texto2=new StringBuffer().append(Texto1).append(Texto2).toString(); Texto1=""; }
			Index1--;
		}
		Interior();
	}

	public void Inicio(){ Texto2=new StringBuffer().append(Texto1).append(Texto2).toString(); Texto1=""; Index1=0; Interior(); }

	public void Fin(){ Texto1=new StringBuffer().append(Texto1).append(Texto2).toString(); Texto2=""; Index1=Texto1.length(); Interior(); }

	/**
	 * Hacia=true deletes before the cursor (Backspace) and false deletes after it (Delete). Busca
	 * then moves the index to the new prefix.
	 */
	public void Borrar(boolean Hacia){
		if(Hacia){ if(Texto1.length()>0){ Texto1=Texto1.length()>1?Texto1.substring(0,Texto1.length()-1):""; Index1--; } }
		else{ if(Texto2.length()>0) Texto2=Texto2.length()>1?Texto2.substring(1):""; }
		Busca();
		Interior();
	}

	/**
	 * Maps through the two parallel strings LasMinu and LasMayu; a character missing from the
	 * source string is kept as it is.
	 */
	public String AMays(char C){ return String.valueOf(Padre.LasMinu.indexOf(C)<0?C:Padre.LasMayu.charAt(Padre.LasMinu.indexOf(C))); }

	public String AMins(char C){ return String.valueOf(Padre.LasMayu.indexOf(C)<0?C:Padre.LasMinu.charAt(Padre.LasMayu.indexOf(C))); }

	public void PonLetra(char Letra){
		String Cadena=String.valueOf(Letra);
		// Texto2 holds " = count" after a search, so an '=' (code 61) means results are shown, and
		// they are cleared before typing.
		if((new StringBuffer().append(Texto1).append(Texto2)).toString().indexOf(61)>=0) BorrarResultados();
		if((new StringBuffer().append(Texto1).append(Texto2)).toString().length()<Largo){
			// Dead-key composition: if a vowel follows a character from TildesX, both are replaced
			// by Acentos at the vowel's index plus 10 times the tilde's index, so Acentos is laid
			// out in groups of 10 per tilde.
			if(Padre.Vocales.indexOf(Cadena)>=0&Texto1.length()>0)
				if(Padre.TildesX.indexOf(Texto1.charAt(Texto1.length()-1))>=0)
					if(((Padre.Vocales.indexOf(Cadena)+10*Padre.TildesX.indexOf(Texto1.charAt(Texto1.length()-1)))>=0)){
						Cadena=String.valueOf(Padre.Acentos.charAt((Padre.Vocales.indexOf(Cadena))+10*Padre.TildesX.indexOf(Texto1.charAt(Texto1.length()-1))));
						Texto1=Texto1.substring(0,Texto1.length()-1); }
			Texto1=new StringBuffer().append(Texto1).append(Cadena).toString();
			Busca();
			Interior(); }
	}

	/**
	 * Each character found in Acentos maps back to its base vowel through position %10, the
	 * inverse of PonLetra's layout. Only the first character is also made uppercase.
	 */
	public String SinTilde(String Cad1){ String Cad2="", Tildes="";
		int T1=32,T2=32,T3=32,Pos; char Letra;
		for(int i=0;i<Cad1.length();i++){
			Letra=Cad1.charAt(i);
			if((Pos=Padre.Acentos.indexOf(Letra))>=0) Letra=Padre.Vocales.charAt(Pos%10);
			if(i==0&(Pos=Padre.LasMinu.indexOf(Letra))>=0) Letra=Padre.LasMayu.charAt(Pos);
			Cad2=new StringBuffer().append(Cad2).append(Letra).toString();
		}
		return Cad2;
	}

	public void Busca(){
		String Cad=SinTilde((new StringBuffer().append(Texto1).append(Texto2)).toString());
		String Compara="";
		// Binary search over Lineas with 1-based bounds PrimeraLin..UltimaLin, so it only works if Lineas is
		// sorted in the same order that SinTilde and compareTo give. Each line is padded with spaces
		// and cut to the typed length, so only the prefix is compared and short lines still
		// compare.
		int UltimaLin=Lineas.size(),PrimeraLin=1,i=UltimaLin+PrimeraLin>>1;
		boolean Halla=false;
		// An empty entry resets the index to the top without searching.
		if (Cad.length()==0){Primer=0; Indice=0; return;}
		while(UltimaLin>=PrimeraLin&!Halla){ i=UltimaLin+PrimeraLin>>1;
			Compara=SinTilde(new StringBuffer().append((String)Lineas.elementAt(i-1)).append(" ".repeat(Cad.length())).toString().substring(0,Cad.length()));
			if(Cad.compareTo(Compara)==0){ Halla=true; }else if(Cad.compareTo(Compara)>0){ PrimeraLin=i+1; } else UltimaLin=i-1;
		}
		// On a hit the matching entry becomes the first row and is highlighted. A miss leaves the
		// view unchanged.
		if(Halla){ Primer=i-1; Indice=0;
		}
	}

	/**
	 * Half-open hit test: X2 and Y2 are inside the rectangle, while X2+A2 and Y2+B2 are outside.
	 */
	public boolean EstaEn(int X,int Y,int X2,int Y2,int A2,int B2){ return X>=X2&X<X2+A2&Y>=Y2&Y<Y2+B2; }

	/**
	 * The checks run in order and the first rectangle that holds the point wins, so the earlier
	 * button areas take priority over the broad list area at the end.
	 */
	public void Pulsa(int X,int Y){
		if(EstaEn(X,Y,539,64,20,16)){ Repetir('<'); }
		else if(EstaEn(X,Y,539,103,20,16)){ Repetir('>'); }
		else if(EstaEn(X,Y,570,149,20,16)){ Repetir('A'); }
		else if(EstaEn(X,Y,570,437,20,16)){ Repetir('B'); }
		else if(EstaEn(X,Y,this.X,this.Y,Ancho,Alto)&Lineas.size()>0){
			// A word picked after a search clears the old results, as typing does.
			if((new StringBuffer().append(Texto1).append(Texto2)).toString().indexOf(61)>=0) BorrarResultados();
			// Clicked row = (Y-this.Y)/16; a click 35 pixels below the top picks row 2. The
			// clicked entry replaces the entry text.
			Indice=(Y-this.Y)/16; if(Primer+Indice>=Lineas.size()) Ultimo(); Texto1=(String)Lineas.elementAt(Indice+Primer); Texto2="";  Interior(); }
		else if(EstaEn(X,Y,X2,Y2,Ancho2,Alto2)&Conten.size()>0){ Index2=Index2+(Y-Y2)/16; if(Index2+1>=Conten.size()) Index2=Conten.size()-2; Accion(); Pinta(); }
		else if(EstaEn(X,Y,144,30,15,17)) Padre.Avanza(255);
		else if(EstaEn(X,Y,161,30,15,17)) Padre.Avanza(254);
		else if(EstaEn(X,Y,192,17,31,34)) Padre.MPagina.setVisible(true);
		else if(EstaEn(X,Y,231,17,31,34)) Padre.MIdioma.setVisible(true);
		else if(EstaEn(X,Y,273,17,25,34)) { Padre.Ayuda(); }
		else if(EstaEn(X,Y,343,127,57,16)) ABuscar();
		else if(EstaEn(X,Y,414,127,57,16)) Cancelar();
		else if(EstaEn(X,Y,481,127,100,16)) BorrarResultados();
		else if(EstaEn(X,Y,45,55,255,400)) Padre.ListaMouseUp(X,Y);
	}

	/**
	 * Only clears the flag, which ABuscar checks before each book.
	 */
	public void Cancelar(){ Buscar=false; }

	public void BorrarResultados(){
		Conten.removeAllElements();
        // Passes the fixed point (200,60) to Padre.ListaMouseUp after emptying the results.
        Padre.ListaMouseUp(200,60);
		Texto1="";
		Texto2="";
		Index1=0;
		Interior();
	}

	public void Tecla(KeyEvent tA){
		// With Ctrl the keys scroll the result pane, and without it they edit the text and move
		// through the index.
		if(tA.isControlDown()){
			switch(tA.getKeyCode()){
			case KeyEvent.VK_PAGE_UP: SubirPag2(); break;
			case KeyEvent.VK_PAGE_DOWN: BajarPag2(); break;
			// With Ctrl, End and Home move the index list, not the result pane.
			case KeyEvent.VK_END: Ultimo(); break;
			case KeyEvent.VK_HOME: Primero(); break;
			case KeyEvent.VK_UP: Subir2(); break;
			case KeyEvent.VK_DOWN: Bajar2(); break;
			}
		}
		else{
			switch(tA.getKeyCode()){
			case KeyEvent.VK_ESCAPE: Cancelar(); break;
			case KeyEvent.VK_ENTER: ABuscar(); break;
			case KeyEvent.VK_BACK_SPACE: Borrar(true); break;
			case KeyEvent.VK_DELETE: Borrar(false); break;
			case KeyEvent.VK_RIGHT: Derecha(); break;
			case KeyEvent.VK_LEFT: Izquierda(); break;
			case KeyEvent.VK_HOME: Inicio(); break;
			case KeyEvent.VK_END: Fin(); break;
			case KeyEvent.VK_PAGE_UP: SubirPag(); break;
			case KeyEvent.VK_PAGE_DOWN: BajarPag(); break;
			case KeyEvent.VK_UP: Subir(); break;
			case KeyEvent.VK_DOWN: Bajar(); break;
			default: if(tA.getKeyChar()!=KeyEvent.CHAR_UNDEFINED) PonLetra(tA.getKeyChar());
			}
		}
	}

	/**
	 * The wait cursor is shown until the scan of all books ends.
	 */
	public void ABuscar(){
		Padre.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Index2=0;
		Conten.removeAllElements();
		Contar=0;
		if((new StringBuffer().append(Texto1).append(Texto2)).toString().length()>0){
			Buscar=true;
			Busca1=(new StringBuffer().append(Texto1).append(Texto2)).toString();
			Busca2=Busca1.toUpperCase();
			Busca3=Busca2.toLowerCase();
			// List items 0 to 72 marked 'E' are searched, and each is marked 'H' if it had a hit
			// or 'N' otherwise. Cancelar stops the loop only between books.
			for(int i=1;i<74&Buscar;i++) if(Padre.MLista.DameForma(i-1)=='E'){
				Padre.MLista.TomaForma(i-1,CargaMe(i)?'H':'N'); Padre.MLista.RePinta(i-1); }
			// Appends " = N" with the match count; the '=' is what PonLetra and Pulsa check for to
			// clear old results.
			Texto2=new StringBuffer().append(Texto2).append(" = ").append(Contar>0?Padre.Str(Contar):"0").toString();
			Interior();
		}
		Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Wraps Texto at spaces to a width of Ancho-55, measuring with AnchoLinea. The marks are kept
	 * in the stored lines, and each line is stored through PonEnLinea.
	 */
	void Procesa(Graphics g){
		int Conta=0,Pal0=0,Pal=0;
		Toc='/'; Token='/';
		PosX=0;
		while((Pal=Texto.indexOf(32,Pal))>0){
			if(Ancho-55>PosX+AnchoLinea(g,Texto.substring(Pal0,Pal))){
				PosX=PosX+AnchoLinea(g,Texto.substring(Pal0,Pal));
				Pal0=++Pal;
			}
			else{ PonEnLinea(g,Conta,Pal0); Conta=Pal0; Pal=Pal0; PosX=0; }
		}
		Pal=Texto.length();
		// If the last word does not fit, the line before it is stored first.
		if(Ancho-55<PosX+AnchoLinea(g,Texto.substring(Pal0,Pal))){ PonEnLinea(g,Conta,Pal0); Conta=Pal0; }
		PonEnLinea(g,Conta,Pal);
	}

	/**
	 * A line gets a "{x}" prefix with the mark in effect where it starts (Toc), so its font and
	 * colour can be restored. The last mark measured then applies to the next line.
	 */
	public void PonEnLinea(Graphics g,int Conta,int Pal){
		if(Toc=='/') Conten.addElement(Texto.substring(Conta,Pal));
		else Conten.addElement(new StringBuffer().append("{").append(Toc).append("}").append(Texto.substring(Conta,Pal)).toString());
		Toc=Token;
	}

	/**
	 * Adds up the width of the text between {x} marks. Each mark switches the font through
	 * MiraToken before the next piece is measured, and the last mark is left in Token.
	 */
	public int AnchoLinea(Graphics g, String Cadena){
		int Anchura=0, Pos1=0, MiraPar=0;
		while((Pos1=Cadena.indexOf(123,MiraPar))>=0){
			if(Pos1>0){ Anchura=Anchura+g.getFontMetrics().stringWidth(Cadena.substring(MiraPar,Pos1)); }
			Token=Cadena.charAt(Pos1+1); MiraPar=Pos1+3; MiraToken(g);
		}
		if(MiraPar<Cadena.length()) Anchura=Anchura+g.getFontMetrics().stringWidth(Cadena.substring(MiraPar));
		return Anchura;
	}

	public void MiraToken(Graphics g){
		// Switches the font or the colour for one mark character. '/' resets to black and F0, and
		// unknown marks change nothing.
		switch(Token){
			   case 'V': g.setFont(Padre.F2); break;
			   case 'N': g.setFont(Padre.F2); break;
			   case 'C': g.setFont(Padre.F1); break;
			   case 'I': g.setFont(Padre.F4); break;
			   case 'R': g.setColor(Padre.Granate); break;
			   case 'K': g.setFont(Padre.F3); break;
			   case '0': g.setColor(Color.black); break;
			   case '1': g.setFont(Padre.F5); break;
			   case '2': g.setFont(Padre.F6); break;
			   case '4': g.setFont(Padre.F7); break;
			   case '3': g.setFont(Padre.F0); break;
			   case '/': g.setColor(Color.black); g.setFont(Padre.F0); break;
		}
	}

	public String DameTex(int Prov){ String Cad=""; StringBuffer Todo=new StringBuffer();
		// Book file name: Dame2Id(), "6T", the two-digit book number, then ".txt". The lines are
		// joined without separators.
		Cadena=new StringBuffer().append(Padre.Dame2Id()).append("6T").append(Numero(Prov)).append(".txt").toString();
		Padre.MLista.DameTexto(Prov);
		try{	FileReader Lee=new FileReader(Cadena);
				BufferedReader Lector=new BufferedReader(Lee);
				while((Texto=Padre.FreadLine(Lector))!=null) Todo.append(Texto);
				Lector.close();
		}
		catch(IOException error){
        }
		return Todo.toString();
	}

	public void DameCap(){ String Cad="";
		// Finds the next chapter, which starts with "{1}". QueCap is the text between that mark
		// and the first "{/}".
		Contador=Cadena.indexOf("{1}");
		if(Contador>=0){
			Cadena=Cadena.substring(Contador);
			Cad=Cadena.substring(3); QueCap=Cadena.substring(3,Cadena.indexOf("{/}"));
			Contador=Cad.indexOf("{1}");
			// Capitulo runs up to the next "{1}", and Cadena keeps that mark so the next call
			// finds it. The last chapter takes the rest of the text.
			if(Contador>0){ Capitulo=Cad.substring(0,Contador); Cadena=Cadena.substring(Contador); }
			else{ Capitulo=Cadena; Cadena=""; }
			Contador=Capitulo.indexOf("{I}");
			// Removes everything before the first verse mark "{I}".
			Capitulo=Capitulo.substring(Contador);
		}
	}

	public void DameVer(){ String Cad="";
		// QueVer is the verse label up to "{/}". Versiculo runs up to the next "{I}", and Capitulo
		// then starts at that mark.
		Cad=Capitulo.substring(3); QueVer=Capitulo.substring(3,Capitulo.indexOf("{/}"));
		Contador=Cad.indexOf("{I}");
		if(Contador>0){ Contador=Contador+3; Versiculo=Capitulo.substring(0,Contador); Capitulo=Capitulo.substring(Contador); }
		else{ Versiculo=Capitulo; Capitulo=""; }
	}

	public void Sacar(String Cadena){
		try{
			F=new RandomAccessFile("Sacar.txt","rw");
			// writeUTF stores a 2-byte length before the modified UTF-8 bytes, so Sacar.txt holds
			// length-prefixed records, not plain text lines.
			F.seek(F.length()); F.writeUTF(new StringBuffer().append(Cadena).append("\n").toString()); F.close();
		}
		catch(IOException error){
        }
	}

	public boolean CargaMe(int Prov){
		boolean Halla=false;
		// The word and the book text are both made uppercase, so the indexOf tests in the loops
		// ignore case.
		String Cad=(new StringBuffer().append(Texto1).append(Texto2)).toString().toUpperCase();
		String Libro=Padre.MLista.DameTexto(Prov);
		Cadena=DameTex(Prov).toUpperCase();
		// Chapters and verses are read only while the rest still contains the word, so the scan
		// ends after the last occurrence.
		while(Cadena.length()>0&Cadena.indexOf(Cad)>=0){
			DameCap();
			while(Capitulo.length()>0&Capitulo.indexOf(Cad)>=0){
				DameVer();
				if(Buscame(Versiculo,Cad)){
					Halla=true;
					Conten.addElement(new StringBuffer().append("[").append(Libro).append(" ").append(QueCap).append(",").append(QueVer).append("]").toString());
					Texto=Versiculo.replace('_',' ');
					Corta(); Contar++; Conten.addElement(" ");
				}
				// Calls Padre.ProcesaEvento after each verse checked.
				Padre.ProcesaEvento();
			}
		}
		return (Halla);
	}

	public boolean Buscame(String Versiculo, String Busc){
		String Separa=Padre.Separar;
		int Es=-1,Pos1=0;
		boolean Halla=false;
		int NumBusc=Busc.length();
		if(Versiculo.indexOf(Busc)>=0){
			// Compares every position ignoring case and accepts a match only if the characters on
			// both sides are in Padre.Separar or it touches the start or the end. The plain
			// indexOf above filters verses first.
			for(int oP=0;oP<Versiculo.length();oP++) if(oP+NumBusc<=Versiculo.length()&&Versiculo.substring(oP,oP+NumBusc).equalsIgnoreCase(Busc))
			if((oP==0?true:Separa.indexOf(Versiculo.charAt(oP-1))>=0)&(oP+NumBusc>=Versiculo.length()?true:Separa.indexOf(Versiculo.charAt(oP+NumBusc))>=0)){
				Halla=true; oP=99999;}else{ oP=oP+NumBusc-1; } // -1 por el ++ que tiene oP
			return(Halla);
		}
		return(Halla);
	}

	public int EstaEn33(String Cad, String Cad2){
		int Es=-1,Pos1=0,Pos2=0,Pos3=0;
		boolean Halla=false;
		String Separa=Padre.Separar;
		// Checks only the first occurrence of Cad2 and returns 1 if Separar characters surround
		// it, otherwise 0.
		if((Pos1=Cad.indexOf(Cad2))>=0) Halla=(Pos1==0?true:Separa.indexOf(Cad.charAt(Pos1-1))>=0)&(Pos1+Cad2.length()+1>=Cad.length()?true:Separa.indexOf(Cad.charAt(Pos1+Cad2.length()))>=0);
		if(Halla) return(1); else return(0);
	}

	/**
	 * Returns 1, 2 or 3 for the argument that is strictly smallest and both ≥0 and ≥vmay, e.g.
	 * (5,3,9,0) gives 2. When none qualifies, or values tie, it returns v1 itself.
	 */
	public int ElMenorDe(int v1,int v2,int v3,int vmay){ int vmen=v1; int p3=-1;
		if((v1>=vmay)&(v1>=0)&(v1<v2)&(v1<v3)) vmen=1;
		else if((v2>=vmay)&(v2>=0)&(v2<v1)&(v2<v3)) vmen=2;
		else if((v3>=vmay)&(v3>=0)&(v3<v1)&(v3<v2)) vmen=3;
		return vmen;
	}

	public String Numero(int Num){
		String Serie="";
		// Writes the decimal digits and pads them to at least two, so 7 gives "07", 123 gives
		// "123", and 0 or a negative number gives "00".
		while(Num>0){ Serie=new StringBuffer().append("0123456789".charAt(Num%10)).append(Serie).toString(); Num=(Num-Num%10)/10; }
		while(Serie.length()<2) Serie=new StringBuffer().append("0").append(Serie).toString();
		return Serie;
	}

	public String Extrae(String cadena){
		String Prov="";
		int i=0;
		// Returns the leading run of digits, so "12abc" gives "12" and text starting with a
		// non-digit gives "".
		while(i<cadena.length()&&"0123456789".indexOf(cadena.charAt(i))>=0){ Prov=new StringBuffer().append(Prov).append(cadena.charAt(i)).toString(); i++;}
		return Prov;
	}
}

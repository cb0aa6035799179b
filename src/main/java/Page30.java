/*
 * Shows a text panel built from a file of marked-up lines, in which each three-character code such
 * as "{I}" or "{/}" switches font, colour or underline. RePinta works out the file from the
 * selected testament and book and calls CargaHtm, which wraps each line through Procesa,
 * AnchoLinea and PonEnLinea into Linea records. Visualiza and SacaLin then draw those records from
 * Actual downward into an offscreen image that is copied to the window. Mouse clicks go through
 * Pulsa, which uses DameLin and DameCol to find the line and column under the pointer, then
 * Averigua and Procede to fill the Concor and Palabr lists or the NotasC panel. Many public fields
 * such as Texto, Trozo, Token, Contador, PosX, PosY and AltoMax serve as shared scratch space, so
 * each method overwrites the working values of the last.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.image.PixelGrabber;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

public class Page30 {
	/**
	 * F2 and F3 draw the entries and headings of the two side lists in PintaCon and PintaPal.
	 */
	public Font F2 = new Font("TimesRoman", Font.PLAIN, 12);
	public Font F3 = new Font("TimesRoman", Font.BOLD | Font.ITALIC, 12);
	public int Lin;
	public int Col;
	/**
	 * Actual is the 1-based index into Lineas of the top line shown; navigation keeps it between 1
	 * and Lineas.size().
	 */
	public int Actual; 
	public int QueLinea; 
	/**
	 * LinPan is how many single-line steps SubirPag and BajarPag take.
	 */
	public int LinPan;
	/**
	 * LibroX holds the book number Testam*46+LibroT+1 that RePinta last loaded; the constructor
	 * sets it to 0, so the first RePinta with a selection always loads.
	 */
	public int LibroX=-1;
	public String Trozo; 
	public String Texto;
	public String Letra;
	/**
	 * Token is the code character most recently read from a "{x}" triple; '/' is the reset code
	 * that MiraToken maps to black F0 text.
	 */
	public char Token='/';
	/**
	 * Toc is the last code seen in the previous wrapped piece; PonEnLinea puts it in front of the
	 * next piece so the style carries across the break.
	 */
	public char Toc='/'; 
	public int AltoMax;
	public int Contador;
	public int PunteroX;
	/**
	 * Lineas holds Linea records, the text of one screen line plus its pixel height.
	 */
	public Vector Lineas=new Vector();
	/**
	 * Concor and Palabr hold one block from a list file; element 0 is the heading and entries
	 * start at index 1.
	 */
	public Vector Concor=new Vector();
	public Vector Palabr=new Vector();
	public String ReBusca=""; 
	public String Fichero=""; 
	public String ConFich=""; 
	public String ConBusc=""; 
	public String PalFich=""; 
	public String PalBusc=""; 
	public String Cadena=""; 
	/**
	 * ConPrim and PalPrim are the indexes of the first list entry shown; they stay at 1 or more so
	 * the heading is never scrolled into the rows.
	 */
	public int ConPrim; 
	public int PalPrim; 
	public int PosX;
	public int PosY; 
	public int PosZ; 
	public int AltoFuen; 
	/**
	 * XCap and XVer hold the chapter and verse as strings; XVer "999" marks a verse not yet found
	 * by PonElCap.
	 */
	public String XCap="";
	public String XVer="";
	public Pagina Padre;
	/**
	 * Cambios asks the next RePinta to draw the background image for the current Estado again.
	 */
	public boolean Cambios=false; 
	/**
	 * VerFot is set by RelojF after its countdown.
	 */
	public boolean VerFot; 
	public boolean Subrayado=false;
	public int Idioma;
	public int Escala; 
	public Notas NotasC; 
	/**
	 * GrupoG (0..23) and PosiXG (1..6) choose which caption line PonFoto reads: GrupoG*6+PosiXG.
	 */
	public int GrupoG; 
	public int PosiXG; 
	/**
	 * TopeCap limits how many lines containing "{I}" Copia and Imprime take.
	 */
	public int TopeCap=20;	
	public char Nombre;
	public char Donde;
	/**
	 * X, Y, Ancho and Alto are the text panel's rectangle in window coordinates; Procesa wraps to
	 * Ancho-55.
	 */
	public int X=230;
	public int Y=85;
	public int Alto=350;
	public int Ancho=345;
	public RelojX Reloj;
	public RelojF FotoX;
	/**
	 * Estado is the panel mode ('T', 'N', 'M', 'F' or 'X' in this code), and AntesE the mode
	 * before the last CambiaEstado.
	 */
	public char Estado='T';
	public char AntesE='T';
	/**
	 * XR and YR keep the last click position so VisualRed can sample pixels under it.
	 */
	public int XR; 
	public int YR; 
	
	public Page30(char quien, Pagina padre){
		Fichero="";
		Nombre=quien;
		LibroX=0;
		Padre=padre; LinPan=20; 
		// The remainder is taken on the long clock value, so the group is already in 0..23.
		GrupoG=(int)(Padre.Milis()%24);
		// PosiXG starts at 6 so the first PonFoto call picks a new group before reading.
		PosiXG=6; 
		NotasC=new Notas(Padre);
	}
	/**
	 * Trims trailing spaces. An all-blank string gives "". The scan stops at index 1, so the first
	 * two characters are always kept: "a   " gives "a ", and "ab  " gives "ab".
	 */
	public String AjustaT(String texto){
		int i;
		int j;
		boolean k=false;
		String temp="";
		j=0;
		for (i=0; i < texto.length(); i++){
			k=k | texto.charAt(i)!=' ';
		}
		if (k) {
			j=texto.length()-1;
			while (texto.charAt(j)==' ' && j>1){
				j--;
			}
			temp=texto.substring(0,j+1);
		}
		return(temp);
	}
	public void Tapar(boolean todos){
		if (todos) NotasC.Estado='N';
		CambiaEstado(todos? 'T': 'N');
	}
	/**
	 * Reads Fichero into Lineas. If the file cannot be opened, the exception comes before
	 * removeAllElements, so the old lines stay and only the cursor is reset.
	 */
	public void CargaHtm(){
		FileReader Archivo;
	  	try {
	    	Archivo = new FileReader(Fichero);
            BufferedReader Entrada = new BufferedReader(Archivo);
            Lineas.removeAllElements();
            PosY=0; Actual=1;
            Token='/';
            Graphics Contexto=Padre.getGraphics();
    		Contexto.setFont(Padre.F0);
    		Padre.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // On "Win" systems each line is wrapped to the panel width, and a line shorter than 2
            // characters becomes two blank lines of F0 height. Otherwise each file line is stored
            // whole, 25 px high when it starts with the chapter code "{1}" and 15 px otherwise.
            if (Padre.Sistema.startsWith("Win")) {
	            while ((Texto=Padre.FreadLine(Entrada))!= null){
	            	if (Texto.length()<2){
	            		Texto="     ";
	            		Lineas.addElement(new Linea(Texto,Contexto.getFontMetrics().getHeight())); 
	            		Lineas.addElement(new Linea(Texto,Contexto.getFontMetrics().getHeight())); 
	                    
	            	} 
	            	else {
	            		// Procesa reads the line from the Texto field set by the loop condition.
	            		Procesa(Contexto);
	            	}
	            }
	      	} else {
	            while ((Texto=Padre.FreadLine(Entrada))!= null){
	            	Lineas.addElement(new Linea(Texto,Texto.startsWith("{1}")?25:15)); 
	            }
            }            
			Entrada.close(); 
			Contexto.dispose();
			
    		Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} catch (java.io.IOException e) { 
    		Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
		// Actual is set again so the view starts at the top even after a read error.
		Actual=1;
	}
	/**
	 * Like the "Win" branch of CargaHtm, but it always wraps and does not turn short lines into
	 * blank pairs. It ends by showing the panel in mode 'T'.
	 */
	public void BuscaHtm(){
		FileReader Archivo;
	  	try {
	    	Archivo = new FileReader(Fichero);
            BufferedReader Entrada = new BufferedReader(Archivo);
            Lineas.removeAllElements();
            PosY=0; Actual=1;
            Graphics Contexto=Padre.getGraphics();
            while ((Texto=Padre.FreadLine(Entrada))!= null){
            	AltoMax=0;
            	Padre.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            	Procesa(Contexto);
            }
			Entrada.close(); 
			Contexto.dispose();
    		Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} catch (java.io.IOException e) { 
    		Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
		Actual=1;
		Tapar(true);
	}
	/**
	 * Wraps each whole-word match of ReBusca in "{A}...{/}" so MiraToken draws it in
	 * Padre.Azulado. The markers go into the stored line text.
	 */
	public void BuscaMe(){
		String Guiones=Padre.Separar;
		String NReBusca=ReBusca;
		String UReBusca=NReBusca.toUpperCase(); 
		String MReBusca=NReBusca.toLowerCase(); 
		
		boolean k=false;
		boolean l=false;
		int q=ReBusca.length();
		int i;
		for (i=0; i < Lineas.size(); i++){
			Texto=((Linea)Lineas.elementAt(i)).Texto;
			Trozo=""; 
			// Quick filter: a line is scanned only if it holds the term as typed, in upper case or
			// in lower case. The scan itself ignores case.
			k=Texto.indexOf(NReBusca) >= 0 | Texto.indexOf(UReBusca) >= 0 | Texto.indexOf(MReBusca) >= 0;
			if (k){
				PunteroX=0;
				while (PunteroX<Texto.length()){
					// A match may end on the last character of the line.
					if (PunteroX+q<=Texto.length()){
						if (Texto.substring(PunteroX,PunteroX+q).equalsIgnoreCase(ReBusca)){//Iguales
							// A match counts as a word only when the characters on both sides are
							// in Padre.Separar or are the line's ends. For "la luz." with ' ' and
							// '.' as separators, ReBusca "luz" gives "la {A}luz{/}.", while
							// "luzes" is left alone.
							l=(PunteroX==0 ? true:Guiones.indexOf(Texto.charAt(PunteroX-1))>= 0) & 
							  (PunteroX+q >= Texto.length() ? true:Guiones.indexOf(Texto.charAt(PunteroX+q))>= 0);
							//Palabra Exacta
							if (l) {
								Trozo=Trozo + "{A}"+Texto.substring(PunteroX,PunteroX+q)+"{/}";
								// After a match, the scan skips past the marked text so the same
								// characters are not matched again.
								PunteroX=PunteroX+q;	
							} else {
								Trozo=Trozo + Texto.charAt(PunteroX); PunteroX++;
							}
						} else {
							Trozo=Trozo + Texto.charAt(PunteroX); PunteroX++;
						}	
					} else {
						Trozo=Trozo + Texto.charAt(PunteroX); PunteroX++;
					}
				}
				((Linea)Lineas.elementAt(i)).Texto=Trozo;
			}	
		}
	}
	/**
	 * Unlike BuscaMe, this marks every case-insensitive occurrence, also inside words, and does
	 * nothing when ReBusca is empty. It then repaints the panel together with the side lists.
	 */
	public void Buscar(){
		boolean k;
		int i;
		int q=ReBusca.length();
		if (q>0){
			for (i=0; i < Lineas.size(); i++){
				Texto=((Linea)Lineas.elementAt(i)).Texto;
				Trozo=""; 
				PunteroX=0;
				while (PunteroX<Texto.length()){
					if (PunteroX+q<=Texto.length()){
						k=(Texto.substring(PunteroX,PunteroX+q).equalsIgnoreCase(ReBusca));//Iguales
						if (k) { 
							Trozo=Trozo + "{A}"+Texto.substring(PunteroX,PunteroX+q)+"{/}"; 
							PunteroX=PunteroX+q;
						} else {
							Trozo=Trozo + Texto.charAt(PunteroX); PunteroX++;
						}	
					} else {
							Trozo=Trozo + Texto.charAt(PunteroX); PunteroX++;
					}
				}
				((Linea) Lineas.elementAt(i)).Texto=Trozo;
			}
		}

		Muestra();
	}
	/**
	 * ConFich is a file of blocks split by lines shorter than 2 characters, each block's first
	 * line being its heading. The block kept is the first one whose heading starts with ConBusc.
	 */
	public void CargaCon(){
		FileReader Archivo;
		int Averigua=1;
	  	try {
	    	Archivo = new FileReader(ConFich);
            BufferedReader Entrada = new BufferedReader(Archivo);
            Concor.removeAllElements();
            // & evaluates both sides, so one more line is read and dropped after the match, and
            // Texto ends holding it. At end of file the last block read is checked as a separator
            // would check it.
            while ((Texto=Padre.FreadLine(Entrada))!= null & Averigua>0){  
            	if (Texto.length()<2){
            		Texto=(String)Concor.elementAt(0);
            		Averigua=Texto.startsWith(ConBusc)?0:1;
            		if (Averigua>0) Concor.removeAllElements();
            	} else {
                	Concor.addElement(Texto);
            	}
            }
            // With no separator after the last block, that block is checked here and dropped if
            // its heading does not match.
            if (Averigua>0 && Concor.size()>0 && !((String)Concor.elementAt(0)).startsWith(ConBusc)) {
            	Concor.removeAllElements();
            }
			Entrada.close(); 
    		Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} catch (java.io.IOException e) { 
    		Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
		// ConPrim 1 makes the list start at the first entry after the heading.
		ConPrim=1; 
	}
	/**
	 * Unlike CargaCon, this skips lines until one starts with PalBusc, then keeps that line and
	 * the lines after it up to the next line shorter than 2 characters. If no line matches, Palabr
	 * stays empty.
	 */
	public void CargaPal(){
		FileReader Archivo;
		int Averigua=1;
	  	try {
	    	Archivo = new FileReader(PalFich);
            BufferedReader Entrada = new BufferedReader(Archivo);
            Palabr.removeAllElements();
            while (Averigua >0){
				Texto=Padre.FreadLine(Entrada);
				// Averigua becomes 0 either on a match or at end of file, so the skip loop ends in
				// both cases. Texto then tells them apart.
				Averigua=(Texto!=null && Texto.startsWith(PalBusc))?0:1;
				Averigua=Averigua & (Texto==null ? 0:1); 
            }
            if (Texto!=null){
            	Palabr.addElement(Texto);
            	Averigua=1;
            	while ((Texto=Padre.FreadLine(Entrada))!= null & Averigua>0){  
                	if (Texto.length()<2){
                		Averigua=0;
                	} else {
                		Palabr.addElement(Texto);
                	}
                }
            }
			Entrada.close(); 
    		Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} catch (java.io.IOException e) { 
    		Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
		PalPrim=1;
	}
	/**
	 * Block-by-block variant of CargaPal, matching on the heading the way CargaCon does. A final
	 * block with no separator after it is kept without its heading being checked.
	 */
	public void CargaPal33(){
		FileReader Archivo;
		int Averigua=1; 
	  	try {
	    	Archivo = new FileReader(PalFich);
            BufferedReader Entrada = new BufferedReader(Archivo);
            Palabr.removeAllElements();
            while ((Texto=Padre.FreadLine(Entrada))!= null & Averigua>0){  
            	if (Texto.length()<2){
            		Texto=(String)Palabr.elementAt(0);
            		Averigua=Texto.startsWith(PalBusc)?0:1;
            		if (Averigua>0) {
            			Palabr.removeAllElements();
            		}
            	} else {
            		Palabr.addElement(Texto);
            	}
            }
			Entrada.close(); 
    		Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} catch (java.io.IOException e) { 
    		Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
		PalPrim=1;
	}
	/**
	 * Applies the code in Token to the Graphics. Both AnchoLinea and SacaLin use it, so widths are
	 * measured in the same fonts they are drawn with. An unknown code changes nothing, but AltoMax
	 * is always set to the height of the font now in use.
	 */
	public void MiraToken(Graphics Contexto){
		switch (Token) {
			case 'I':
				Contexto.setFont(Padre.F4);
				break;
			case 'S':
				Subrayado=true;
				break;
			case 'A':
				Contexto.setColor(Padre.Azulado);
				break;    
			case 'R':
				Contexto.setColor(Padre.Resalte);
				break;    
			case '/':
				Contexto.setColor(Color.black);
				Contexto.setFont(Padre.F0); 
				Subrayado=false;
				AltoFuen=Contexto.getFontMetrics(Padre.F0).getHeight(); //Calculo alto
				break;
			case 'N':
				Contexto.setFont(Padre.F2);
				break;
			case 'K':
				Contexto.setFont(Padre.F3); 
				break;
			case 'C':
				Contexto.setFont(Padre.F1);
				break;
			case '0':
				Contexto.setColor(Color.black);
				break;
			case 'V':
				Contexto.setFont(Padre.F2);
				break;
			case '1':
				Contexto.setFont(Padre.F5);
				break;
			case '2':	
				Contexto.setFont(Padre.F6);
				break;  
			case '3':	
				Contexto.setFont(Padre.F0);
				break;  
			case '4':	
				Contexto.setFont(Padre.F7); 
				break;  
		}
		AltoMax=Contexto.getFontMetrics().getHeight(); //Calculo alto
	}
	/**
	 * Word-wraps Texto into Lineas at spaces so that each piece's code-free width stays below
	 * Ancho-55 (345-55=290 px), unless it is a single wider word. Only a space at index 1 or later
	 * starts wrapping, so a line whose first space is at index 0 is stored whole.
	 */
	void Procesa(Graphics Contexto){ 
		int k,v;
		int Antes=0;
		int AntesP=0;
		// Toc and Token start at '/' for every file line, so the wrapping state does not carry
		// from one source line to the next.
		Toc='/'; //Graba en donde se quedó
		Token='/';
		PosX=0; //Posición de inicio.
		AltoMax=0; //Tamaño de la fuente
		// k is the next space to break at, and AntesP the start of the word not yet placed. The
		// loop works by words, and the space itself is not measured.
		k=Texto.indexOf(' ',AntesP);
		while (k>0) {
			// AnchoLinea switches the font of Contexto as it meets codes. The font left over from
			// one word therefore carries into the measurement of the next. A word wider than the
			// column is taken whole at the start of a piece.
			if (Ancho-55>PosX+AnchoLinea(Contexto,Texto.substring(AntesP,k)) | PosX==0) {
				PosX=PosX+AnchoLinea(Contexto,Texto.substring(AntesP,k));
				AntesP=k+1;
				k=Texto.indexOf(' ',k+1);
			} else {
				// Flushes the words placed so far as one Linea. The loop then runs again with the
				// same k and PosX 0, so the word that did not fit starts the next piece.
				PonEnLinea(Contexto, Antes,AntesP);
				Antes=AntesP;PosX=0; 
			}
		}
		v=Texto.length();
		// The text after the last space is measured too. With a 290 px limit and three 100 px
		// words, the first two fit (200), and the third would make 300, so the first two are
		// flushed here and the third goes out alone below.
		if (Ancho-55<=PosX+AnchoLinea(Contexto,Texto.substring(AntesP,v))) {
			PonEnLinea(Contexto,Antes,AntesP);
			Antes=AntesP; PosX=0;
		}
		PonEnLinea(Contexto,Antes,v); 
	}
	/**
	 * Appends Texto[Desde,Hasta) as a new Linea. If an earlier piece ended inside a style (Toc is
	 * not '/'), "{Toc}" is put in front, because drawing restarts each Linea in F0.
	 */
	public void PonEnLinea(Graphics Contexto, int Desde, int Hasta){
		String Cadena=Texto.substring(Desde,Hasta); //Aqui se intenta recuperar las Llaves
		int k; 
		// The line height is the larger of the tallest font seen by AnchoLinea and the font the
		// Graphics now holds.
		if (AltoMax<Contexto.getFontMetrics().getHeight()) {
			AltoMax=Contexto.getFontMetrics().getHeight(); //Calculo alto
		}
		if (Toc=='/') {
			Lineas.addElement(new Linea(Cadena, AltoMax));
		} else {
			Lineas.addElement(new Linea("{"+Toc+"}"+Texto.substring(Desde,Hasta), AltoMax));
		}
		k=-1;
		// Toc is read from this piece only, so a piece with no '{' leaves it as it was, and its
		// prefix goes on to the next piece. For "x {I}12_{/} y" the last code is '/', so no prefix
		// follows.
		if ( (k=Cadena.lastIndexOf("{")+1)>0){
			Toc=Cadena.charAt(k);
		}
		AltoMax=0;
	}
	/**
	 * Returns the pixel width of Cadena without its codes. Each "{x}" is skipped as three
	 * characters and applied through MiraToken, so "ab{I}cd" measures "ab" in the current font and
	 * "cd" in Padre.F4. The font change stays on Contexto after the call.
	 */
	public int AnchoLinea(Graphics Contexto, String Cadena){
		int k; 
		int Antes=0; 
		int Tamano=0; 
		String Trozo="";
		k=-1;
		while ( (k=Cadena.indexOf('{',Antes)) >= 0 ){
			if (k>0) { 
				Trozo=Cadena.substring(Antes,k);
				Tamano+=Contexto.getFontMetrics().stringWidth(Trozo);}
			Token=Cadena.charAt(k+1); MiraToken(Contexto);
			Antes=k+3;
		}
		if (Antes<Cadena.length())	{Trozo=Cadena.substring(Antes); 
				Tamano+=Contexto.getFontMetrics().stringWidth(Trozo);}
		return Tamano;
	}
	public void RePinta(boolean Continua){
		// Flushes pending drawing on the default toolkit before the panel is built.
		Pagina.MiKit.sync();
		Padre.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		//Pinto el fondo de la página
		int m=0;
		// In mode 'F' the panel hands control to Padre.Avanza(35) and draws nothing itself.
		if (Estado=='F') {
			Padre.Avanza(35);
		} else {    
			// The countdown timer is made once and started again whenever it is not counting
			// (Contar is -1).
			if (FotoX==null){
				FotoX=new RelojF(Padre,this);
			}
			if (FotoX.Contar<0) FotoX.start();
			if (Cambios) {
      			// Modes 'T' and 'M' draw their own background image, waiting for it to load fully
      			// through a MediaTracker. Other modes let the window repaint that area.
      			if ((Estado=='T') | (Estado=='M')) {
      				Cadena=(Estado=='T'?"Lateral":"Scroll");
      				Image DibujoT= Padre.getToolkit().getImage("Imagenes/"+Cadena+".jpg"); 
        			try {
		        		MediaTracker Seguimiento = new MediaTracker(Padre);
		        		Seguimiento.addImage(DibujoT, 0);
		        		Seguimiento.waitForID(0);
		                Seguimiento.removeImage(DibujoT);
						Padre.getGraphics().drawImage(DibujoT,35,53,Padre);
           			} catch (InterruptedException e){}
      			} else {
       				Padre.repaint(35,53,190,415);
      			}
				Cambios=false;
			}
			int Testam;
			int LibroT;
			Image Fondo;
			Graphics Contexto;
			Testam=Padre.QueTes.ItemIndex();
			LibroT=Padre.QueLib.ItemIndex();
			// The text is drawn into an image the size of the panel and copied to the window in a
			// single drawImage further down.
			Fondo=Padre.createImage(Ancho,Alto);
			Contexto=Fondo.getGraphics();
			Contexto.setColor(Color.white);
			Contexto.clearRect(0,0,Ancho,Alto);
			Contexto.setColor(Color.black);
			Contexto.setFont(Padre.F1);
			// Nothing is loaded or drawn in the panel until both a testament and a book are
			// selected.
			if (Testam >= 0 & LibroT >=0) {
				// LibroX identifies the selected book as Testam*46+LibroT+1; for
				// example Testam=1, LibroT=2 gives 49. The text is reloaded when this, Idioma or
				// Escala changes.
				if (LibroX != (Testam*46+LibroT+1) |  Idioma != Padre.Idioma | Escala!= Padre.Escala) {
					// A new book clears the chapter, verse and search, so the view is placed at
					// its start further down.
					if (LibroX != (Testam*46+LibroT+1)) {
						XCap=""; 
						XVer="";
						ReBusca="";
					}	
					// When the scale has not changed, the change is a book or language change:
					// notes and both side lists are cleared, since they belong to the old text.
					if (Escala== Padre.Escala) {
						NotasC.Fichero="";
						Concor.removeAllElements();
						Palabr.removeAllElements();
						ReBusca="";
					}
					LibroX=Testam*46+LibroT+1;
					Escala=Padre.Escala; 
					Fichero=Padre.Numero(LibroX);
					if (Padre.Sistema.startsWith("Win")) {
						Fichero=Padre.Dame2Id()+"6T"+Fichero+".txt";
					} else {
						// The digit is the scale: "_1.txt" or "_2.txt".
						Fichero=Padre.Dame2Id()+"6T"+Fichero+"_"+(char)('0'+Escala)+".txt";
					}
					// m records a language change so the testament list can be refreshed after
					// drawing.
					m=(Idioma!=Padre.Idioma?1:0); //m para cambiar el título
					Idioma=Padre.Idioma;
					Escala=Padre.Escala; 
					CargaHtm();
					// Book number 40 also runs the book list's click handler after loading.
					if (LibroX==40) {
						Padre.QueLibClick();
					}
        			// When a chapter and verse are known, the view goes back to them. Lines are
        			// passed over until the heading "{1}XCap{/}" appears, and the first later line
        			// containing "{I}XVer_{/}" becomes Actual (1-based). For XCap "3" and XVer
        			// "5", it looks for "{1}3{/}" and then "{I}5_{/}".
        			if (! (XCap.length()==0 | XVer.length()==0)) { 		
	        			boolean IBusca=true;
	        			for (int i=0 ;i < Lineas.size(); i++){  
							  Trozo=((Linea)Lineas.elementAt(i)).Texto;
	        				if (IBusca) {
								IBusca=!Trozo.equals("{1}"+XCap+"{/}");
	            				Padre.QueCap.ItemIndex(Padre.Val(XCap)-1); 
	        				} else {
        						if ((Trozo.indexOf("{I}"+XVer+"_{/}")>=0)) { 
	        						Actual=i+1; break;
	        					}
	        				}
	        			}
        			} else {
			            // With no position known, the view goes to chapter 1, verse 1. Tapar(true)
			            // may itself call RePinta when the mode was not already 'T'.
			            XCap="1"; 
			            XVer="1";
	      				Tapar(true);
        			}
	       		}         
        		// Lines are drawn only while page 30 is the current page, and only after a book is
        		// selected.
        		if (Padre.Ahora==30) Visualiza(Contexto);
			}
			Contexto.dispose();
			
			if (Padre.Ahora==30) {
				if (Continua) {
					// Continua also redraws the notes panel and, in mode 'N', both side lists.
					// Line-by-line scrolling passes false to skip them.
					if (Estado!='T') NotasC.RePinta();
					if (Estado=='N'){
						PintaCon();
						PintaPal();
					} 
				}	
				//Pinto el fondo
				Graphics Contexto2=Padre.getGraphics();
				
				Contexto2.setColor(Color.white);
				// Clears the three header fields (testament, book, chapter) before writing their
				// new labels.
				Contexto2.clearRect(443, 32, 16, 15);
				Contexto2.clearRect(471,32,86, 15);
				Contexto2.clearRect(569, 32, 16, 15);
				Contexto2.setColor(Color.black);
		        if (m==1) {
		        	Padre.QueTesClick();
		        }
	        	// Testament index 1 is labelled "NT". Otherwise the label is "OT" when Idioma is 2
	        	// and "AT" for any other language.
	        	if (Padre.QueTes.ItemIndex()==1) {
	        		Trozo="NT";
	        	} else {
	        		Trozo=Idioma==2?"OT":"AT";
	        	}
				Contexto2.drawString(Trozo,445,44);
			    Contexto2.drawString(Padre.QueLib.DameElTexto(),480,44);
			    Contexto2.drawString(Padre.QueCap.DameElTexto(),570,44); 
				if (VerFot) Contexto2.setColor(Color.red);
				Contexto2.drawImage(Fondo,X,Y,Padre);
				Contexto2.dispose();
			}
		}
		System.gc();
		Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	/**
	 * Draws the background image for the current mode without building the text. It is the same
	 * choice as the Cambios step of RePinta, and it clears Cambios too.
	 */
	public void CargaFoto(){
		Image Dibujo;
		if ((Estado=='T') | (Estado=='M')) {
			Cadena=(Estado=='T'?"Lateral":"Scroll");
			Dibujo= Padre.getToolkit().getImage("Imagenes/"+Cadena+".jpg");
			try {
				MediaTracker Seguimiento = new MediaTracker(Padre);
				Seguimiento.addImage(Dibujo, 0);
				Seguimiento.waitForID(0);
				Seguimiento.removeImage(Dibujo);
				Graphics Contexto2=Padre.getGraphics();
				Contexto2.drawImage(Dibujo,35,53,Padre);	
				Contexto2.dispose();
			} catch (InterruptedException e){}
		} else {
			Padre.repaint(35,53,190,415);
		}
		Cambios=false;
	}
	
	/**
	 * Draws Concor into a 63x92 image at (140,100). The heading goes at y 16, then up to five
	 * entries from ConPrim on, 15 px apart from y 31. With ConPrim 1, elements 1..5 land at y 31,
	 * 46, 61, 76 and 91, which are the rows Pulsa maps back with (Ym-118)/15.
	 */
	public void PintaCon(){
		Image Fondo;
		Fondo=Padre.createImage(63,92);
		Graphics Contexto=Fondo.getGraphics();
        if (Concor.size()>0) {
			Contexto.setColor(Padre.Granate); Contexto.setFont(F3);
			Texto=(String)Concor.elementAt(0); 
			Contexto.drawString(Texto,1,16);
			Contexto.setFont(F2);
			for (int i=0; i < 5 ; i++) {
				if (i+ConPrim < Concor.size()) {
					Texto=LimpiaEsto((String)Concor.elementAt(i+ConPrim));
					// An entry starting with '*' is drawn in Padre.Azulado with the star removed.
					if (Texto.charAt(0)=='*'){
			    		Contexto.setColor(Padre.Azulado);
						Contexto.drawString(Texto.substring(1,Texto.length()),1,31+i*15);  
					} else {
				    	Contexto.setColor(Color.black);
						Contexto.drawString(Texto,1,31+i*15);  
					}
				}
        	}
        }
       	Contexto.dispose();
		Graphics Contexto2=Padre.getGraphics();
		Contexto2.drawImage(Fondo,140,100,Padre);
		Contexto2.dispose();
		Fondo=null;
		Contexto=null;
		System.gc();
	}
	/**
	 * Same layout as PintaCon for Palabr at (55,100). Entries longer than 10 characters are cut to
	 * 8 plus a dot, so "abcdefghijk" shows as "abcdefgh.".
	 */
	public void PintaPal(){
		Image Fondo;
		Fondo=Padre.createImage(63,92);
		Graphics Contexto=Fondo.getGraphics();
        if (Palabr.size()>0) {
        	Contexto.setColor(Padre.Granate); Contexto.setFont(F3);
			Texto=(String)Palabr.elementAt(0); 
			Contexto.drawString(Texto,1,16);
			Contexto.setFont(F2);
			for (int i=0; i < 5 ; i++) {
				if (i+PalPrim < Palabr.size()) {
					Texto=LimpiaEsto((String)Palabr.elementAt(i+PalPrim));
					if (Texto.charAt(0)=='*'){
			    		Contexto.setColor(Padre.Azulado);
			    		Texto=Texto.substring(1,Texto.length());  
					} else {
				    	Contexto.setColor(Color.black);
					}
	        		if (Texto.length()>10) {
	        			Texto=Texto.substring(0,8) + '.';
	        		}		
				Contexto.drawString(Texto,1,31+i*15);  
				}
        	}
        }
       	Contexto.dispose();
		Graphics Contexto2=Padre.getGraphics();
		Contexto2.drawImage(Fondo,55,100,Padre);
		Contexto2.dispose();
		Fondo=null;
		Contexto=null;
		System.gc();
	}
	/**
	 * Same as PintaPal but without cutting long entries.
	 */
	public void PintaPal2(){
		Image Fondo;
		Fondo=Padre.createImage(63,92);
		Graphics Contexto=Fondo.getGraphics();
        if (Palabr.size()>0) {
        	Contexto.setColor(Padre.Granate); Contexto.setFont(F3);
			Texto=(String)Palabr.elementAt(0); 
			Contexto.drawString(Texto,1,16);
			Contexto.setFont(F2);
			for (int i=0; i < 5 ; i++) {
				if (i+PalPrim < Palabr.size()) {
					Texto=LimpiaEsto((String)Palabr.elementAt(i+PalPrim));
					if (Texto.charAt(0)=='*'){
			    		Contexto.setColor(Padre.Azulado);
						Contexto.drawString(Texto.substring(1,Texto.length()),1,31+i*15);  
					} else {
				    	Contexto.setColor(Color.black);
						Contexto.drawString(Texto,1,31+i*15);  
					}
				}
        	}
        }
		Contexto.dispose();
		Graphics Contexto2=Padre.getGraphics();
		Contexto2.drawImage(Fondo,55,100,Padre);
		Contexto2.dispose();
		Fondo=null;
		Contexto=null;
		System.gc();
	}
	/**
	 * Draws Texto one character at a time from x 10, with each baseline at PosY plus the current
	 * font height. Only the font is reset at the start, so colour and underline go on from the
	 * previous line unless a code changes them.
	 */
	public void SacaLin(Graphics Contexto) {
		Token='/';
		PosX=10;
		AltoMax=0;
		Contador=0;
		Contexto.setFont(Padre.F0);
		while (Contador < Texto.length()){
			if (Texto.charAt(Contador)=='{'){
				Token=Texto.charAt(Contador+1); MiraToken(Contexto);
				Contador=Contador+3;
			} else {
				int AltoLetra=Contexto.getFontMetrics().getHeight();
				Contexto.drawString(String.valueOf(Texto.charAt(Contador)),PosX,PosY+AltoLetra);
				int Antes=PosX; 
				PosX=PosX+Contexto.getFontMetrics().stringWidth(String.valueOf(Texto.charAt(Contador)));	
				if (Subrayado) {
					// The underline is one pixel below the baseline and spans exactly the width of
					// the character just drawn.
					Contexto.drawLine(Antes,PosY+AltoLetra+1,PosX,PosY+AltoLetra+1);
				}
				Contador++;
			}
		}	
			
	}
	/**
	 * Draws lines from Actual downward while they start above Alto+AltoMax, so one partly visible
	 * line can be drawn at the bottom. Each line moves PosY by its stored AltoX, not by the font
	 * drawn, and '_' is shown as a space.
	 */
	public void Visualiza(Graphics Contexto){
		int Antes=Actual;
		Contador=0; PunteroX=0;
		Trozo="";
		Token='/';
		PosY=0;
		while (PosY< Alto+AltoMax & Lineas.size() >= Antes) { 
			AltoFuen=((Linea) Lineas.elementAt(Antes-1)).AltoX;
			Texto=((Linea) Lineas.elementAt(Antes-1)).Texto;
			Texto=Texto.replace('_',' ');
			SacaLin(Contexto);
			PosY=PosY+((Linea) Lineas.elementAt(Antes-1)).AltoX;
			Antes++;
		}
	}
	
	/**
	 * Updates chapter or verse from the 1-based line i. A heading "{1}n{/}" loses its 3-character
	 * codes on both sides to give n. With arriba the top of the view is still in the previous
	 * chapter: "{1}7{/}" gives list index 5 and XCap "6"; without arriba it gives index 6 and XCap
	 * "7".
	 */
	public void PonElCap(int i, boolean arriba){
		Trozo=((Linea) Lineas.elementAt(i-1)).Texto;
		int PosI;
		if (Trozo.startsWith("{1}")) {
			String Cadena=Trozo.substring(3,Trozo.length()-3);
			Padre.QueCap.ItemIndex(Padre.Val(Cadena)-(arriba?2:1));
			XCap=Padre.Str(Padre.Val(Cadena)-(arriba?1:0));
			// XVer=="999" compares references. It holds only while XVer still holds the interned
			// literal assigned in CambiaCap or Ultimo.
			if (XVer=="999") XVer="1"; 
		} else {
			if (((PosI=Trozo.indexOf("{I}"))>=0) & (XVer=="999")){
				// The verse is the text between "{I}" and the "_{/}" that follows, taken once per
				// CambiaCap.
				XVer=Trozo.substring(PosI+3,Trozo.indexOf("_{/}"));
			}
		}
	}
	/**
	 * Works out chapter and verse from the top line and the three below it. A heading two or three
	 * lines down counts as the previous chapter, and later calls override the chapter that earlier
	 * ones set.
	 */
	public void CambiaCap() {
		XVer="999";
		PonElCap(Actual,false);  
		if (Actual+1 < Lineas.size()) PonElCap(Actual+1,false);
		if (Actual+2 < Lineas.size()) PonElCap(Actual+2,true);
		if (Actual+3 < Lineas.size()) PonElCap(Actual+3,true);	
	}
	public void SubirPag(){
		int j;
		for (j=0;j<LinPan;j++) {
			Subir();
		}
	}
	/**
	 * Each single step repaints, so SubirPag and BajarPag redraw LinPan times.
	 */
	public void Subir(){
		if (Actual>1){
			Actual--;
			CambiaCap();
			RePinta(false);
		}
	}
	public void Primero(){
		Padre.QueCap.ItemIndex(0);
		Actual=1; 
		XCap=Padre.Str(Padre.QueCap.ItemIndex()+1);
		XVer="1";
	}
	/**
	 * Goes to the last line with the last chapter selected. XVer "999" leaves the verse unknown,
	 * so PreparaEscala will search for one.
	 */
	public void Ultimo(){
		Padre.QueCap.ItemIndex(Padre.QueCap.Lineas.size()-1);
		Actual=(Lineas.size()>0 ? Lineas.size() : 1);
		XCap=Padre.Str(Padre.QueCap.ItemIndex()+1);
		XVer="999";
	}
	public void Bajar(){
		if (Actual<Lineas.size()) {
			Actual++;
			CambiaCap();
			RePinta(false);
		}
	}
	public void BajarPag(){
		int j;
		for (j=0;j<LinPan;j++) {
			Bajar();
		}
	}
		
	/**
	 * Maps a window y to a 1-based line, walking down from Actual at Y+4 and adding each AltoX.
	 * With Y 85 and 15 px lines, ZPos 100 falls in 89..103, the line Actual. It returns -1 when
	 * ZPos lies more than 15 px beyond the end of the last line plus that line's height. Lin keeps
	 * the result for DameCol and the other callers.
	 */
	public int DameLin(int ZPos){
		QueLinea=(Actual>0 ? Actual : 1); 
		PosY=Y+4;
		Lin=-1;
		while (PosY<=ZPos && Lineas.size() >= QueLinea ) {
			AltoMax=((Linea) Lineas.elementAt(QueLinea-1)).AltoX;
			if (PosY<=ZPos & PosY+AltoMax>ZPos) 
				Lin=QueLinea;
			PosY=PosY+AltoMax;
			QueLinea++;
		}
		return (PosY+AltoMax+15 < ZPos ? -1:Lin);
	}
	/**
	 * Maps a window x to a 1-based column in the code-free text of line QLinea, starting at X+10
	 * in F0 and applying codes as they come. Col is the count of visible characters up to and
	 * including the first one whose right edge passes ZPos, or -1 past the end, so it indexes into
	 * the result of Limpia.
	 */
	public int DameCol(int ZPos,int QLinea){
		Contador=0; PunteroX=0;
		QueLinea=QLinea; 
		PosX=X+10;
		Col=-1;
		Trozo="";
		Token='/';
		Graphics Contexto2=Padre.getGraphics();
		Contexto2.setFont(Padre.F0);
		Texto=((Linea) Lineas.elementAt(QueLinea-1)).Texto;
		while (Contador < Texto.length() & Col<0){
			if (Texto.charAt(Contador)=='{'){
				Token=Texto.charAt(Contador+1); 
				Contador+=3; MiraToken(Contexto2);
			} else {
				Letra=String.valueOf(Texto.charAt(Contador)); 
				Trozo=Trozo+Letra;
				if (PosX+Contexto2.getFontMetrics().stringWidth(Letra)>ZPos & Col<0)
					Col=Trozo.length();
				PosX=PosX+Contexto2.getFontMetrics().stringWidth(Letra);	
				Contador++; 
			}
		}
		Contexto2.dispose();
		return  Col;
	}
	/**
	 * Returns line Numero (1-based) with every 3-character code removed, and leaves the result in
	 * Texto too.
	 */
	public String Limpia(int Numero){
		Trozo="";
		Token='/';
		Contador=0;
		Texto=((Linea) Lineas.elementAt(Numero-1)).Texto;
		while (Contador < Texto.length()){
			if (Texto.charAt(Contador)=='{'){
				Token=Texto.charAt(Contador+1); 
				Contador+=3; 
			} else {
				Trozo=Trozo+String.valueOf(Texto.charAt(Contador)); 
				Contador++;
			}
		}
		Texto=Trozo;
		return Trozo;
	}
	/**
	 * Like Limpia, but "{R}" is kept whole as text, so PorSiPro can find the marker's position
	 * among the visible characters.
	 */
	public String LimpiaSinR(int Numero){
		Trozo="";
		Token='/';
		Contador=0;
		Texto=((Linea) Lineas.elementAt(Numero-1)).Texto;
		while (Contador < Texto.length()){
			if (Texto.charAt(Contador)=='{'){
				if (Texto.charAt(Contador+1)=='R') {
					Trozo=Trozo+Texto.charAt(Contador); 
					Contador++;
				} else {
					Token=Texto.charAt(Contador+1); 
					Contador+=3; 
				}
			} else {
				Trozo=Trozo+String.valueOf(Texto.charAt(Contador)); 
				Contador++;
			}
		}
		Texto=Trozo;
		return Trozo;
	}
	/**
	 * Removes codes from any string, for list entries that are not in Lineas.
	 */
	public String LimpiaEsto(String Cadena){
		Texto=Cadena;
		Trozo="";
		Contador=0;

		while (Contador < Texto.length()){
			if (Texto.charAt(Contador)=='{'){
				Contador+=3; 
			} else {
				Trozo=Trozo+String.valueOf(Texto.charAt(Contador)); 
				Contador++;
			}
		}
		return Trozo;
	}
	/**
	 * Also removes each '[' with the two characters after it and turns '_' into spaces, so
	 * "{I}3_{/}x" becomes "3 x". It gives the plain text put on the clipboard.
	 */
	public String LimpiaTodoEsto(String Cadena){
		Texto=Cadena;
		Trozo="";
		Contador=0;

		while (Contador < Texto.length()){
			if (Texto.charAt(Contador)=='{'){
				Contador+=3; 
			}else if(Texto.charAt(Contador)=='['){
					Contador+=3;
			}else if(Texto.charAt(Contador)=='_') {
				Contador++;
				Trozo=Trozo+" ";
			} else {
				Trozo=Trozo+String.valueOf(Texto.charAt(Contador)); 
				Contador++;
			}
		}
		return Trozo;
	}
	/**
	 * The two branches count differently: the cleaned text treats Numero as 1-based, and the raw
	 * text uses it as a 0-based index.
	 */
	public String Lines(int Numero,boolean Limpia){
		if (Limpia) {
			return Limpia(Numero);
		} else 	{	
			return ((Linea) Lineas.elementAt(Numero)).Texto;
		}
	}
	public void Muestra(){
		RePinta(true);
	}
	/**
	 * X2 and Y2 are width and height, and the box is half-open, so (50,50,10,10) holds x 50..59
	 * and y 50..59.
	 */
	public boolean EstaEn(int Xm, int Ym, int X1,int Y1,int X2, int Y2){
		return (Xm>=X1 & Xm<X1+X2 & Ym>=Y1 & Ym<Y1+Y2);
	}
	/**
	 * Only runs once a text file is loaded. Fichero != "" compares references, and the loaded name
	 * is always a newly built string. Any running repeat is stopped first, then the direction is
	 * recorded and the RelojX timer started.
	 */
	public void Repetir(char Quien) {
		if (Fichero!="") {
			Parar(0,0);
			Donde=Quien;
			if (Reloj==null){
				Reloj=new RelojX(Padre,'T');
			}
			Reloj.start();
		}
	}
	/**
	 * One repeat step: '>' moves a line down and '<' a line up.
	 */
	public void RepTexto(){
		switch (Donde) {
			case '>': Bajar(); break;
			case '<': Subir(); break;
		}
	}
	/**
	 * Handles the pointer position. It stops an arrow repeat once the pointer leaves the arrow
	 * that started it, and it passes the position to the notes panel only when the notes area for
	 * the current mode holds a file.
	 */
	public void Parar(int Xm, int Ym) {
		boolean Ahi=false;
		NotasC.Parar(Xm,Ym); 
		Ahi=(Donde=='<' & EstaEn(Xm,Ym,570,70,20,18) | Donde=='>' & EstaEn(Xm,Ym,570,435,20,16));
		if (!Ahi & Reloj!=null) { 
			Reloj.stop();
			Donde=' ';
		}
		if (NotasC.Fichero.length()>0 & ((EstaEn(Xm,Ym,50,220,165,235) & Estado=='N') | (EstaEn(Xm,Ym,50,70,165,385)& Estado=='M'))) {
			NotasC.Parar(Xm, Ym);
		} else {
			NotasC.Parar(0,0);
			// Ahi is true over any area Pulsa reacts to, list rows included only when they hold an
			// entry, and it decides the cursor shape. These boxes have to be kept in line with
			// Pulsa's.
			Ahi=EstaEn(Xm,Ym,570,70,20,18)  | EstaEn(Xm,Ym,570,435,20,16) | EstaEn(Xm,Ym,189,30,15,17)  | EstaEn(Xm,Ym,207,30,15,17)
					| EstaEn(Xm,Ym,238,18,31,34) | EstaEn(Xm,Ym,278,18,31,34) | EstaEn(Xm,Ym,317,18,25,36) | EstaEn(Xm,Ym,351,18,25,34) | EstaEn(Xm,Ym,382,18,31,34)
					| EstaEn(Xm,Ym,437,25,22,22)  | EstaEn(Xm,Ym,465,25,92,22)  | EstaEn(Xm,Ym,563,25,23,22)
					| (((EstaEn(Xm,Ym,140,193,65,10) & Concor!=null) | (EstaEn(Xm,Ym,140,90,65,10) & Concor!=null)
								| (EstaEn(Xm,Ym,140,118,60,75) & Concor!=null & ((Ym-118)/15)+ConPrim < Concor.size())
								| (EstaEn(Xm,Ym,55,193,65,10) & Palabr!=null) | (EstaEn(Xm,Ym,55,90,65,10) & Palabr!=null)
								| (EstaEn(Xm,Ym,55,118,60,75) & Palabr!=null & ((Ym-118)/15)+PalPrim < Palabr.size())
					  ) & Estado=='N') | (EstaEn(Xm,Ym,417,28,15,16)& VerFot) | PorSiPro(Xm,Ym);
			Padre.PonCursor(Ahi);
		}
	}	
	/**
	 * True when the pointer is over a bracketed reference or near the "{R}" marker of the line
	 * under it. It uses the same bracket search as Averigua.
	 */
	public boolean PorSiPro(int Xm, int Ym){
		boolean Encuentra=false;
		int i;
		boolean k=false;
		if (EstaEn(Xm,Ym,X,Y,Ancho,Alto)) {
			if (DameLin(Ym) > 0) {
				if (DameCol(Xm,Lin)>0) {
					i=Col; Cadena="";
					Cadena=Limpia(Lin);
					// Col is 1-based, so i becomes the 0-based index of the character under the
					// pointer. A ']' or '[' directly under it is moved off so the backward scan
					// starts inside the brackets.
					i--;
					if  (Cadena.charAt(i)==']') {
						i--;
					}
					if  (Cadena.charAt(i)=='[') {
						i++;
					}
					k=false;
					// Walks left to the nearest bracket or to index 0. In "ver [a] x", pointing at
					// 'a' stops on '[', so the pointer is inside a reference.
					while (!(k | i<=0) ) {
						k|=(Cadena.charAt(i)==']' | (Cadena.charAt(i)=='['));
						if (!k) i--;
					}
					if (Cadena.charAt(i)=='[') {
						Encuentra=true;
					} else {
						int l=Col;
						Cadena=LimpiaSinR(Lin); 
						int m=0;
						m=Cadena.indexOf("R");	
						// m is the index of the first 'R' in the text kept by LimpiaSinR. The
						// pointer counts when Col equals m or m-1.
						Encuentra=(m>=0 & (l-m>=-1) & (l-m<1));
					}
				}	
			}
		}
		return(Encuentra);
	}
	/**
	 * Ctrl combinations go to the notes panel. Navigation keys move the view and then repaint once
	 * more without the side lists.
	 */
	public void Tecla(KeyEvent laTecla){
		boolean k=false;
		if (laTecla.isControlDown()){
			NotasC.Tecla(laTecla);
		} else {
			switch (laTecla.getKeyCode()) {
				case KeyEvent.VK_END : Ultimo(); k=true; break;
				case KeyEvent.VK_HOME : Primero(); k=true; break;
				case KeyEvent.VK_DOWN  : Bajar(); k=true; break;
				case KeyEvent.VK_UP  : Subir(); k=true; break;
				case KeyEvent.VK_PAGE_DOWN : BajarPag(); k=true; break;
				case KeyEvent.VK_PAGE_UP : SubirPag(); k=true; break;
			}
			if (k) {RePinta(false);}
		}
	}
	/**
	 * Parar runs first so the cursor and repeat state match the click. The areas are tried in
	 * order, and only the first match acts.
	 */
	public void Pulsa(int Xms, int Yms){
		XR=Xms;
		YR=Yms;
		int j;
		Parar(Xms,Yms);

  		// A click in mode 'X' goes back to the mode before it, clears VerFot and restarts the
  		// countdown.
  		if (Estado=='X') {
			Estado=AntesE;
			VerFot=false ;
			FotoX.start();
		} else {
			if (EstaEn(Xms,Yms,570,70,20,18))  {
				Repetir('<');
			} else if (EstaEn(Xms,Yms,570,435,20,16))  {
				Repetir('>');
			}	else if (NotasC.Fichero!="" & ((EstaEn(Xms,Yms,50,220,165,235) & Estado=='N') | (EstaEn(Xms,Yms,50,70,165,385)& Estado=='M'))) {
				NotasC.Pulsa(Xms,Yms);	
			} else if (EstaEn(Xms,Yms,X,Y,Ancho,Alto)) {
				if (DameLin(Yms) > 0) {
					if (DameCol(Xms,Lin)>0) { 
						Averigua();
					}	
				}   
			} else if (EstaEn(Xms,Yms,55,193,65,10)  & Palabr!=null) {
				// The lower arrow scrolls the word list forward, stopping at its last entry; the
				// upper arrow stops at entry 1.
				PalPrim++;  
				if (PalPrim>=Palabr.size()) {
					PalPrim=Palabr.size()-1;
				}
				PintaPal();
			} else if (EstaEn(Xms,Yms,55,90,65,10)  & Palabr!=null) {
				PalPrim--;  
				if (PalPrim<1) {
					PalPrim=1;
				}
				PintaPal();
			} else if (EstaEn(Xms,Yms,55,118,60,75) & Palabr!=null) {
				// Rows are 15 px from y 118, so Yms 140 gives j 1 and the entry at PalPrim+1.
				j=(Yms-118)/15;  
				if (j+PalPrim < Palabr.size()) { 
					Trozo=(String)Palabr.elementAt(j+PalPrim);
					MirarPal(Trozo);  
				}
			} else if (EstaEn(Xms,Yms,140,193,65,10)  & Concor!=null) {
				ConPrim++;  
				if (ConPrim>=Concor.size()) {
					ConPrim=Concor.size()-1;
				}
				PintaCon();	
			} else if (EstaEn(Xms,Yms,140,90,65,10)  & Concor!=null) {
				ConPrim--;  
				if (ConPrim<1) {
					ConPrim=1;
				}
				PintaCon();
			} else if (EstaEn(Xms,Yms,140,118,60,75) & Concor!=null) {
				j=(Yms-118)/15;  
				if (j+ConPrim < Concor.size()) { 
					Trozo=(String)Concor.elementAt(j+ConPrim);
					if (Trozo.charAt(0)=='*'){
						// Concordance entries starting with '*' lose two characters before the
						// reference is parsed.
						Trozo=Trozo.substring(2);
					}
					MirarCon(Trozo);  
				}
			} else if (EstaEn(Xms,Yms,189,30,15,17))  {
				Padre.Avanza(255);
			} else if (EstaEn(Xms,Yms,207,30,15,17))  {
				Padre.Avanza(254);
			} else if (EstaEn(Xms,Yms,238,18,31,34))  {
				Padre.MPagina.setVisible(true);
			} else if (EstaEn(Xms,Yms,278,18,31,34))  {
				Padre.MIdioma.setVisible(true);
			} else if (EstaEn(Xms,Yms,314,18,25,36))  {
				Padre.MCopImp.setVisible(true);
			} else if (EstaEn(Xms,Yms,351,18,25,34))  {
				Padre.Ayuda();
			} else if (EstaEn(Xms,Yms,382,18,31,34))  {
				PreparaEscala();
			} else if (EstaEn(Xms,Yms,417,28,15,16) & VerFot)  {
				CambiaEstado('F');
			} else if (EstaEn(Xms,Yms,437,25,22,22))  {
				Padre.OpcionPaint(1);
			} else if (EstaEn(Xms,Yms,465,25,92,22))  {
				Padre.OpcionPaint(2);
			} else if (EstaEn(Xms,Yms,563,25,23,22))  {
				Padre.OpcionPaint(3); 
			}
		}
	}
	
	/**
	 * Moves Actual down one line at a time until CambiaCap yields a verse. Past the last line, q
	 * becomes 0 and it moves up instead, from the last line. An empty book has no verse to find.
	 */
	public void PreparaEscala() {
		int q=1 ;
		// XCap=="" and XVer=="999" compare references with the literals this class assigns. Lines
		// that are loaded or parsed never match them.
		while( (XCap=="" | XVer==""  | XVer=="999") & Lineas.size()>0 ) {
			Actual=q!=0 ? Actual+1 : Actual-1 ;
			if (Actual > Lineas.size()) {
				q=0;
				Actual=Lineas.size();
			}
			CambiaCap();
		}
		// The scale change comes after a chapter and verse are known. If the scale differs, the
		// reload in RePinta uses them to find the line again.
		Padre.CambiaEscala();
	}
	
	/**
	 * Does nothing when the mode is unchanged. Otherwise it keeps the old mode in AntesE for
	 * Pulsa's return from 'X' and marks the background to be redrawn.
	 */
	public void CambiaEstado(char Cual) {
		if (Estado!=Cual) {
			AntesE=Estado;
			Estado=Cual;
			Cambios=true;
			RePinta(true);
		}
	}
	public void CopiaImp(int Cual){
		switch (Cual){
			case 1: Copiar(); break;
			case 2: Impres(); break;
		}
	}
	/**
	 * Puts the text from Copia on the system clipboard as a plain string.
	 */
	public void Copiar() {
		Toolkit KitaH = Padre.getToolkit(); 
	    ClipboardObserver Observador = new ClipboardObserver();
	    Clipboard Portapapeles = KitaH.getSystemClipboard();  
	    String  Papel=Copia(); 									
	    Portapapeles.setContents(new StringSelection(Papel), Observador);
	    System.gc();
	}
	/**
	 * Clipboard owner needed by setContents; losing ownership needs no action here.
	 */
	static class ClipboardObserver implements ClipboardOwner {
		    public void lostOwnership(Clipboard sb, Transferable t) {
		    }
	}
	/**
	 * Builds the clipboard text from Actual downward: a fixed title line, then each line cleaned
	 * by LimpiaTodoEsto. Capitulos counts lines containing "{I}" and is tested before each line is
	 * added, so the text ends right after the (TopeCap+1)th such line, the 21st with TopeCap 20.
	 */
	public String Copia(){
		int Capitulos;
		int Antes=Actual; 
		String Pega;
		Graphics Contexto=Padre.getGraphics();
		Pega="La Biblia en CD-ROM"+'\n'+'\n';
		Contador=0; PunteroX=0;
		Trozo="";
		Token='/';
		Capitulos=0;
		while (Lineas.size() >= Antes && Capitulos<=TopeCap){
			Texto=((Linea) Lineas.elementAt(Antes-1)).Texto;
			if (Texto.indexOf("{I}") >= 0 ){
				Capitulos++;
			}
			PosX=0;
			Contador=0;
			while (Contador < Texto.length()){
				if (Texto.charAt(Contador)=='{'){
					Contador+=3; 
				} else {
					Letra="";
					if (Texto.indexOf("}",Contador)>=0 | Texto.indexOf(" ",Contador)>=0) { 
						while ((Texto.charAt(Contador)!=' ' & Texto.charAt(Contador) != '{') && Contador < Texto.length()-1){
							Letra=Letra+Texto.charAt(Contador);
							Contador++;
						}
						if (Texto.charAt(Contador)==' '){
							Letra=Letra+" ";  
							Contador++;
						}
					} else {
						Letra=Letra+Texto.substring(Contador);
						Contador+=Letra.length();
					}
					Letra=Letra.replace('_',' '); 
					PosX=PosX+Contexto.getFontMetrics().stringWidth(Letra);
					Trozo=Trozo+Letra;  
				}
			}
			Pega=Pega+'\n'+LimpiaTodoEsto(Texto); 
			Antes++;
		}
		return Pega;
	}
	
	public void Impres() {
		PrintJob Trabajo; 
		Toolkit KitaH = Padre.getToolkit();  
		// getPrintJob shows the print dialog and returns null when it is cancelled, so nothing is
		// printed then.
		Trabajo = KitaH.getPrintJob(Padre.Padre,"La Biblia en CD-ROM", null);
		if (Trabajo != null){
			Imprime(Trabajo);		
			Trabajo.end();
			System.gc();
        }
    }
	/**
	 * Prints from Actual, one page per pass of the outer loop. Each page gets a title at (50,50),
	 * text offset by 100 px, and a centred "-n-" 50 px above the bottom. Disposing the page
	 * Graphics sends that page to the job.
	 */
	public void Imprime(PrintJob Trabajo){
		int Antes=Actual; 
		int Pagina=0; 
		int Capitulos;
		Capitulos=0;
		while (Lineas.size() >= Antes && Capitulos<TopeCap){
			PunteroX=0;
			Trozo="";
			Token='/';
			PosY=0;
        	Graphics Contexto=Trabajo.getGraphics();
        	Contexto.setFont(Padre.F0);
        	Contexto.drawString("La Biblia en CD-ROM",50,50);
			// Another line is placed only while its top plus the last line's height stays above
			// height-60. AltoMax from the line before serves as the estimate.
			while (100+PosY+AltoMax<Trabajo.getPageDimension().height-60 & Lineas.size() >= Antes && Capitulos<=TopeCap) {
				Texto=((Linea) Lineas.elementAt(Antes-1)).Texto;
				Texto=Texto.replace('_',' ');
				if (Texto.indexOf("{I}") >= 0 ){
					Capitulos++;
				}
				PosX=0;
				AltoMax=0;
				Contador=0;
				while (Contador < Texto.length()){
					if (Texto.charAt(Contador)=='{'){
						Token=Texto.charAt(Contador+1); 
						Contador+=3; MiraToken(Contexto);
					} else {
						Letra="";
						// The line is drawn a word at a time with its trailing space. When neither
						// '}' nor ' ' lies ahead, the rest is one piece.
						if (Texto.indexOf("}",Contador)>=0 | Texto.indexOf(" ",Contador)>=0) { 
							while ((Texto.charAt(Contador)!=' ' & Texto.charAt(Contador) != '{') && Contador < Texto.length()-1){
								Letra=Letra+Texto.charAt(Contador);
								Contador++;
							}
							if (Texto.charAt(Contador)==' '){
								Letra=Letra+" ";  
								Contador++;
							}
						} else {
							Letra=Letra+Texto.substring(Contador);
							Contador+=Letra.length();
						}
						AltoFuen=Contexto.getFontMetrics().getHeight();
						// A line's height is the tallest font used on it.
						if (AltoFuen>AltoMax | AltoMax==0) AltoMax=AltoFuen;
						Contexto.drawString(Letra,100+PosX,100+PosY+AltoFuen);
        				PosX=PosX+Contexto.getFontMetrics().stringWidth(Letra);	
						Trozo=Trozo+Letra;  
					}
				}
				PosY=PosY+AltoMax;
				Antes++;
			}
			Pagina++;
			Cadena=String.valueOf('-')+Padre.Str(Pagina)+'-';
            // The page number is centred: (width - text width) >> 1.
            Contexto.drawString(Cadena,(Trabajo.getPageDimension().width-Contexto.getFontMetrics().stringWidth(Cadena)>>1),Trabajo.getPageDimension().height-50);
            Contexto.dispose(); 
		}
	}	
	/**
	 * Cual 1 enlarges the notes from mode 'N' to 'M' and Cual 0 shrinks them back, keeping
	 * NotasC.Estado in step. A call in any other mode does nothing.
	 */
	public void MaxMin(int Cual) {
		if (Estado=='N' & Cual==1) { 
			CambiaEstado('M');
			NotasC.Estado='M';
			RePinta(true);
		} else if (Estado=='M' & Cual==0) {
   			Padre.repaint(50, 75, 170, 380);
			CambiaEstado('N');
			NotasC.Estado='N';
   			RePinta(true);
		}
	}	
	/**
	 * Opens a word entry in the notes panel. Trailing spaces are cut, and a leading '*' is removed
	 * from the title and search key. The star also picks CargaGri over CargaGeo.
	 */
	public void MirarPal(String Cual) {
		Padre.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Texto=Cual;
		while (Texto.charAt(Texto.length()-1)==' ') {
			Texto=Texto.substring(0,Texto.length()-1);
		}
		NotasC.Fichero=Padre.Dame2Id()+"Palabra.txt"; 
		NotasC.Titulo=Texto.substring((Texto.charAt(0)=='*'?1:0));
		NotasC.Buscar(Texto.substring((Texto.charAt(0)=='*'?1:0)),""); 
        if (Cual.charAt(0)=='*') { 
        	NotasC.CargaGri();
        } else {
        	NotasC.CargaGeo();
        }
        NotasC.RePinta();
        Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	/**
	 * Cual has the form "book chapter,verse". "Jn 3,16" gives Libro "Jn", Capitulo "3" and
	 * Versiculo "16", and the notes panel then jumps to "{1}3{/}" and "{I}16_{/}" in that book's
	 * "_4" file.
	 */
	public void MirarCon(String Cual) {
		Padre.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String Libro=Cual.substring(0,Cual.indexOf(" "));
		String Capitulo=Cual.substring(Cual.indexOf(" ")+1,Cual.indexOf(","));
		String Versiculo=Cual.substring(Cual.indexOf(",")+1,Cual.length());
		Trozo=Padre.Dame2Id()+"6T"+Padre.MLista.DameNum(Libro)+"_4.txt";
		NotasC.Lineas.removeAllElements();
		NotasC.Titulo=Cual;
		NotasC.Fichero=Trozo;
        NotasC.Buscar("",""); 
		NotasC.CargaCon();
		NotasC.IrteA("{1}"+Capitulo+"{/}","{I}"+Versiculo+"_{/}");
		NotasC.RePinta();
		Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	/**
	 * Acts on the clicked text: the text between brackets around Col goes to Procede, and with no
	 * brackets a click on the highlight colour goes to Procede as "R". "[=]" gives "=", a
	 * concordance; "[Jn_3,16]" gives a reference to open.
	 */
	public void Averigua(){
		int j;
		int i=Col;
		Cadena="";
		Cadena=Limpia(Lin);
		i--;
		if  (Cadena.charAt(i)==']') {
			i--;
		}
		if  (Cadena.charAt(i)=='[') {
			i++;
		}
		int l=i;
		
		while (!(Cadena.charAt(i)==']' | (Cadena.charAt(i)=='[') | i<=0) ) {
			i--;
		}
		if (Cadena.charAt(i)=='[') {
			j=l;
			// The closing bracket is searched from the character under the pointer. If the line
			// ends first, nothing happens.
			while (Cadena.charAt(j)!=']' && ((j+1) < Cadena.length())) {
				j++;
			}  
			if (Cadena.charAt(j)==']') {
				Procede(Cadena.substring(i+1,j));
			}
		} else {
				if (VisualRed()) Procede("R");
		}
	}
			
	/**
	 * Draws line Lin into an image Ancho x AltoFuen the same way SacaLin does. It returns true if
	 * any pixel of a 5x5 box near the click has the colour of Padre.Resalte.
	 */
	public boolean VisualRed() {
			int AltoxZ;
			boolean RojoP=false;
			Token='/';
			PosX=10;
			Contador=0;
			AltoFuen=((Linea) Lineas.elementAt(Lin-1)).AltoX;
			Texto=((Linea) Lineas.elementAt(Lin-1)).Texto;
			Texto=Texto.replace('_',' ');
				// Creamos (artificiosamente) la imagen para comparar el color
			Image PixelF = Padre.createImage(1, 1);
			Graphics  Contexto3 =PixelF.getGraphics();
			Contexto3.setColor(Padre.Resalte);
			Contexto3.fillRect(0,0,1,1);
			Contexto3.dispose();
			int[] Pixel = new int[1];
			try{
				 (new PixelGrabber(PixelF, 0, 0, 1, 1, Pixel, 0, 1)).grabPixels();
			} catch (InterruptedException tje){}
			
			Image DibujoImp = Padre.createImage(Ancho,AltoFuen);						
			Graphics  Contexto =DibujoImp.getGraphics();
			Contexto.setColor(Color.white);
			Contexto.fillRect(0, 0, Ancho, AltoFuen);
			Contexto.setFont(Padre.F0); 
			while (Contador < Texto.length()){
				if (Texto.charAt(Contador)=='{'){
					Token=Texto.charAt(Contador+1); MiraToken(Contexto);
					Contador=Contador+3;
				} else {
					AltoxZ=Contexto.getFontMetrics().getHeight();
					Contexto.drawString(String.valueOf(Texto.charAt(Contador)),PosX,AltoxZ);
					
					PosX=PosX+Contexto.getFontMetrics().stringWidth(String.valueOf(Texto.charAt(Contador)));	
					Contador++;
				}
			}

			int[] Pixeles = new int[25];
			try{
				// Converts the click to image coordinates: x from the panel's left edge, y minus
				// the heights of the lines above Lin, each moved 2 px back so the box centres on
				// the click. With X 230 and XR 300, XSR is 68 and the box covers x 68..72.
				int XSR=(XR-X) > 2 ? (XR-X)-2 : 0 ;
				int YSR=(YR-Y) ;
				for (int i=Actual; i<Lin; i++) {
					YSR-=((Linea) Lineas.elementAt(i-1)).AltoX;
				}
				if (YSR >2) YSR-=2 ; else YSR=0 ;
					while (XSR+5 > Ancho) XSR--;
					while (YSR+5 > AltoFuen  ) YSR--;
				 (new PixelGrabber(DibujoImp, XSR, YSR, 5, 5, Pixeles, 0, 5)).grabPixels();
					for (int i=0; i<25; i++) {
						RojoP|=Pixeles[i]==Pixel[0];
					} 
				} catch (InterruptedException tje){}

			Contexto.dispose();
	  return(RojoP);
	} 
			
	/**
	 * A single character chooses the list or note for the clicked verse: 'R' the word list, '*'
	 * and any other character notes from two files, '=' the concordance. Longer text is a
	 * reference opened through Padre.PonEnBib.
	 */
	public void Procede(String Cual) {
		Idioma=Padre.Idioma;
		// Capi receives the chapter from DameCap and Ver the verse from DameVer, so PalBusc and
		// ConBusc read "book chapter,verse".
		String Capi="";
		String Ver="";
		if (Cual.length()==1) {
			Capi=DameCap();
			Ver=DameVer();
			switch (Cual.charAt(0)) {
			case 'R':
				// The side lists are drawn in mode 'N', so an enlarged notes panel is shrunk
				// first.
				if (Estado=='M') MaxMin(0);
				Trozo=Padre.MLista.DameTexto(Idioma,LibroX-1,true);
				PalBusc=Trozo+" "+Capi+","+Ver; 
				Trozo=Padre.Numero(LibroX);  
				PalFich=Padre.Dame2Id()+"6P"+Trozo+".txt"; 
				CargaPal();  
				RePinta(true);  
				break;
			case '*':
				Trozo=Padre.Numero(LibroX);
				Trozo=Padre.Dame2Id()+"3T"+Trozo+".txt"; 
				NotasC.Titulo="";
				NotasC.Fichero=Trozo;
				// The notes are searched for "{N}chapter,{/}verse". The default case adds ':' to
				// the key.
				NotasC.Buscar("","{N}"+Capi+","+"{/}"+Ver); 
	        	NotasC.CargaHtm(); 
		        NotasC.RePinta();
				break;
			case '=': 		
				if (Estado=='M') MaxMin(0);
				Trozo=Padre.MLista.DameTexto(Idioma,LibroX-1,true);
				ConBusc=Trozo+" "+Capi+","+Ver; 
				Trozo=Padre.Numero(LibroX);  
				ConFich=Padre.Dame2Id()+"6C"+Trozo+".txt"; 
				CargaCon();  
				RePinta(true);  
				break;
			default:
				Trozo=Padre.Numero(LibroX);
				Trozo=Padre.Dame2Id()+"6N"+Trozo+".txt"; 
				NotasC.Titulo="";
				NotasC.Buscar("","{N}"+Capi+","+"{/}"+Ver+":"); 
				NotasC.Fichero=Trozo;
	        	NotasC.CargaHtm(); 
		        NotasC.RePinta();
			}
			// Leaving mode 'T' makes the side lists and notes visible.
			if (Estado=='T') Tapar(false);
		} else {
			// '_' stands for a space, and anything from a '-' after the first character is cut, so
			// "Jn_3,16-18" opens "Jn 3,16".
			String q1=Cual.replace('_',' ');
			if (q1.indexOf('-')>0) {
				q1=q1.substring(0,q1.indexOf('-'));
			}
			
			Padre.PonEnBib(q1," ");
		}
	}
	
	/**
	 * Looks upward from the clicked line, counting that line, for the nearest "{1}n{/}" heading
	 * and returns n. It returns "" when none is found.
	 */
	public String DameCap() { 
		int i;
		boolean Parar=false;
		i=Lin;
		String Capi="";
		while ((!Parar) & (i>0) ){
			i--;
			Texto=((Linea)Lineas.elementAt(i)).Texto;
			Parar=Texto.startsWith("{1}");
			if (Parar) Capi=Texto.substring(3,Texto.length()-3);
		}
		return Capi;
	}
	
	/**
	 * Finds the first "{I}" at or after position Col-1 of the raw clicked line and returns the
	 * digits after it: "{I}16_{/}" gives "16". It returns "" when there is no marker.
	 */
	public String DameVer(){
		int i=Col;
		int j=0;
		String Ver="";
		Texto=((Linea)Lineas.elementAt(Lin-1)).Texto;
		j=Texto.length();
		Texto=Texto.substring(Col-1,j);
		if ((i=Texto.indexOf("{I}"))>=0) {
			Texto=Texto.substring(i+3,Texto.length());
			j=0;
			while ("0123456789".indexOf(Texto.charAt(j)) >= 0){
					Ver=Ver+Texto.charAt(j);
				j++;	
			}
		}
		return Ver;
	}
	
	/**
	 * Cual is a 0-based index into Lineas.
	 */
	public String DameTexto(int Cual){
		return((Linea)Lineas.elementAt(Cual)).Texto; 
	}
	
	/**
	 * Every sixth call spins until the clock gives a different group than the current one. The
	 * caption file is then read up to line GrupoG*6+PosiXG, which Cadena keeps: GrupoG 2 and
	 * PosiXG 3 give the 15th line.
	 */
	public void PonFoto(){
		int i,m;
		if (PosiXG >= 6) { 
			PosiXG=0;
			m=GrupoG;
			while(m==GrupoG) {
				GrupoG=(int)(Padre.Milis()%24);
			}
		}
		PosiXG++;
		while (GrupoG < 0) GrupoG+=24;
		m=GrupoG*6+PosiXG; 
		FileReader Archivo;
	  	try {
	    	Archivo = new FileReader("Datos/PieFoto.txt");
            BufferedReader Entrada = new BufferedReader(Archivo);
            for (i=0; i < m ; i++) {
				Cadena=Padre.FreadLine(Entrada);
			} 
			Entrada.close();
		} catch (java.io.IOException e) { 
        }
		// The first field of the caption line is the image file name.
		Extrae();
		Image Foto;
		Foto= Padre.getToolkit().getImage("Imagenes/"+Texto);
		try {
			MediaTracker Seguimiento = new MediaTracker(Padre);
			Seguimiento.addImage(Foto, 0);
			Seguimiento.waitForID(0);
			Seguimiento.removeImage(Foto);
			Graphics Contexto2=Padre.getGraphics();
			Contexto2.drawImage(Foto,0,0,Padre); 
			Contexto2.dispose();
			Contexto2=null;
		} catch (InterruptedException ex){}
		Graphics Contexto2=Padre.getGraphics();
		PintaTex(Contexto2);
		Contexto2.dispose();
	}
	/**
	 * After the image name, the next field starts with 'H' for a horizontal caption. Then Idioma
	 * more fields are read, and the last one is the caption in that language: with Idioma 2 it is
	 * the second caption.
	 */
	public void PintaTex(Graphics Contexto){
		Font Fuente= new Font("TimesRoman", Font.BOLD | Font.ITALIC, 16);
		Contexto.setFont(Fuente);
		Contexto.setColor(Color.white);
		String HV;
		Extrae();
		HV=Texto;
		Idioma=Padre.Idioma;
		for (int i=0;i<Idioma;i++) {
			Extrae();
		}
		if (HV.startsWith("H")) {
			// Centred on a 640 px width, since (640 - width) >> 1 subtracts first, at y 470.
			Contexto.drawString(Texto,640-Contexto.getFontMetrics().stringWidth(Texto)>>1,470);
		} else {
			Vertical(Contexto);
		}	
	}
	/**
	 * Moves the text before the first '*' or '@' of Cadena into Texto and drops it and the
	 * separator from Cadena. "a.jpg*H*x" leaves Texto "a.jpg" and Cadena "H*x", and with no
	 * separator Cadena becomes "".
	 */
	public void Extrae(){
		int i;
		Texto="";
		i=0;
		while (i<Cadena.length() && "*@".indexOf(Cadena.charAt(i))<0) {
			Texto=Texto+Cadena.charAt(i);
			i++;
		}
		if (i < Cadena.length()) {
			Cadena=Cadena.substring(i+1);
		} else {
			Cadena="";
		}
	}
	/**
	 * Breaks the caption at spaces into lines no wider than 240 px, each right-aligned to x 250,
	 * starting at y 50 and moving down by font height plus 10.
	 */
	public void Vertical(Graphics Contexto){
		int i;
		String Cone;
		int QuePosY=50;
		i=Texto.length();
		Cone=Texto;
		while (Cone.length()>0) {
			Trozo=Cone;  
			i=Cone.length();
			if (Contexto.getFontMetrics().stringWidth(Trozo.substring(0,i))>240) {
				while (Contexto.getFontMetrics().stringWidth(Trozo.substring(0,i))>240) {
					// Steps back to earlier spaces until the head of the caption fits.
					i=Cone.lastIndexOf(' ',i-1);
				}
				Trozo=Cone.substring(0,i);
				Cone=Cone.substring(i+1);
			} else {
				Trozo=Cone;
				Cone="";
			}
			Contexto.drawString(Trozo,250-Contexto.getFontMetrics().stringWidth(Trozo),QuePosY); 
			QuePosY=QuePosY+Contexto.getFontMetrics().getHeight()+10;
		}
	}
	/**
	 * One display line: its marked-up text and its pixel height, used to stack lines in drawing,
	 * hit-testing and VisualRed.
	 */
	class Linea {
		public String Texto;
		public int AltoX;
		public Linea(String Linea, int AltoT) {
			Texto=Linea;
			AltoX=AltoT;
		}
	}
	/**
	 * Timer thread that ticks every Espera ms. After 30 ticks it sets VerFot, asks the window to
	 * repaint the text and stops. It also stops when page 30 is no longer shown or VerFot is
	 * already set.
	 */
	class RelojF implements Runnable {
  		private Thread Proceso;
  		private Pagina Padre;
	  	private Page30 EstaP;
	  	/**
	  	 * With Espera at 1000 ms, 30 ticks take about 30 seconds.
	  	 */
	  	private int Espera = 1000; 
	  	/**
	  	 * Contar -1 means not counting, and RePinta restarts the timer only then.
	  	 */
	  	public int Contar=-1;
	  	/**
	  	 * Vivo keeps run looping, and Ejecuta lets the ticks count.
	  	 */
	  	private boolean Ejecuta;
		private boolean Vivo; 
		public RelojF(Pagina padre, Page30 Pag) {
    		Proceso=new Thread(this);
    		Padre=padre;
    		EstaP=Pag; 
    		Ejecuta=false;
    		Vivo=false;
  		}
  		public void reset() {
  		}
  		public void run() {
    		// A thread started without Ejecuta waits suspended until resumed.
    		if (!Ejecuta) Proceso.suspend();
    		while (Vivo) {
	      		while (Vivo) {
		        	try {
		          		Thread.sleep(Espera);
		          		// Leaving page 30, or VerFot being set, ends the countdown early.
		          		if (Padre.Ahora != 30 | VerFot) { 
			          		stop(); 
		          		}
						if (Ejecuta) {
			          		Contar++;
			          		if (Contar>=30) {
			          			Contar=-1;
			          			EstaP.VerFot=true;
			          			// The text is drawn again by the window's paint, on the event thread.
			          			Padre.repaint(EstaP.X,EstaP.Y,EstaP.Ancho,EstaP.Alto);
			          			// stop clears Vivo, so run returns after this tick.
			          			stop(); 
			          		}
						}
		        	} catch (InterruptedException e) { return;
				    }
	      		}
	      		if (!Ejecuta) if (Vivo) Proceso.suspend();
    		}
    	}	
  		public boolean isAlive() {return Proceso.isAlive();}
	  	public void destroy() {Proceso.stop();}
	  	public boolean EstaVivo() {return Vivo;}
	  	public synchronized void Pausa() {
	  		Ejecuta = false;
	  		if (Proceso.isAlive()) Proceso.suspend();
	  		if (Proceso.isAlive()) Proceso.suspend();
	  	}
	  	public synchronized void restart() {
	  		stop(); 
	  		start();
	  	}
	  	/**
	  	 * Interrupting wakes the sleep, and run then returns through the InterruptedException.
	  	 */
	  	public synchronized void stop() {
	  		Contar=-1;
	  		Ejecuta = false;
	  		Vivo = false;
	  		if (Proceso.isAlive()) Proceso.interrupt();
	  	}
	  	public synchronized void start() {
	  		Contar=0;
	  		Ejecuta = true;
	  		Vivo = true;
	     	// An ended or interrupted thread is replaced by a new one; a live suspended one is
	     	// resumed.
	     	if (!Proceso.isAlive() || Proceso.isInterrupted()) {
	        	Proceso = new Thread(this);
	        	Proceso.start();
	      	} else {
	        	if (Proceso.isAlive()) Proceso.resume();
	      	}
	    }
  		/**
  		 * Restarts the count from 0, and acts only when the timer was paused or stopped.
  		 */
  		public synchronized void resume() {
    		Contar=0;
    		if (!Ejecuta) {
      			Ejecuta = true;
      			if (Proceso.isAlive()) Proceso.resume();
      			else start();
    		}
  		}
	}	
}

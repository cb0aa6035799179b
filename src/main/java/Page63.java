import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Shows one text page. It wraps a file marked with three-character "{x}" tokens into Linea
 * entries, draws them from Actual (1-based) in the Ancho by Alto area at (X, Y), shows a strip of
 * map thumbnails at (FotosX, FotosY), and handles clicks, arrow repeat and keys.
 */
public class Page63{
	public String Fichero, Trozo, Texto, Letra, Buscar, Cadena;
	public int Lin, Col, Actual, QueLinea, AltoMax, Contador;
	public int PunteroX;
	public Vector Lineas = new Vector(), DiapoX = new Vector();
	public int PosX, PosY, AltoFuen;
	public boolean Prepara, Subrayado;
	public Pagina Padre;
	public int Idioma, Escala, PriLin, UltLin;
	public char Donde=' ', Token='/', Toc='/', Nombre;
	public int X=205, Y=100, Alto=320, Ancho=400, TipoX;
	public RelojX Reloj;
	public Image Diapos;
	public char Estado='N';
	public int MaxMap=5, FotosX=105, FotosY=80, PasosY=71, AnchoF=64, AltoFX=48;
	public int HayMap, QueMap;
	public Image Fotito;
	//******************************************************************************************************
	public Page63(char Cual, Pagina Quien){ //constructor
		super();
		Padre=Quien;
		Nombre=Cual;
	}
	//******************************************************************************************************
	public int EstaEn(String Texto, String Esto){
		int hay, i=0;
		String Separa = Padre.Separar;
		hay=Texto.indexOf(Esto);
		boolean EsPalabra=false;
		if(hay>=0){ //hay coincidencia en esa linea
			EsPalabra= hay==0?true:Separa.indexOf(Texto.charAt(hay-1))<0?false:true; //PropioInicio
			EsPalabra&=hay+Esto.length()>=Texto.length()?true:Separa.indexOf(Texto.charAt(hay+Esto.length()))<0?false:true; //PropioFin
		}
		return EsPalabra?1:0;
	}
	//**************************************************************************************************
	public void PonteEn33(String Esto, int Indico){ //se coloca en la aparicion numero Indico
		String Donde = Esto.toUpperCase();
		int i=0, encontre=0, Veces=0;
		boolean Gira=true;
		Actual=-1;
		while((i<Lineas.size())&Gira){
			Trozo=((Linea)Lineas.elementAt(i)).Texto;
			encontre=0;
			encontre+=EstaEn(Trozo, Esto);
			if((encontre+=EstaEn(Trozo, Donde))>0){
				Veces++;
				if(Veces==Indico){//encontre prim
					Actual=i+1;
				}
			} //hay
			Gira=1>Actual?true:false;
			i++;
		} //while
		if(0>=Actual) Actual=1;
		RePinta();
	}
	//******************************************************************************************************
	public void PonteEn(int Donde){
		// Donde is 0-based, and Actual is 1-based.
		Actual=Donde+1;
		RePinta();
	}
	//******************************************************************************************************
	public void ReBusca(){ //subrayado en rojo
		String Separa=Padre.Separar;
		int Quien, I=0;
		boolean EsPalabra=false;
		// Wraps each bounded, case-insensitive match in "{R}...{/}" using Buscar's own text, so
		// the match takes Buscar's letter case; a match may end the line. The closing {/} also
		// returns to font F0 and black.
		if((Quien=Buscar.length())>0)while(I<Lineas.size()){ //para cada linea
			Texto=((Linea)Lineas.elementAt(I)).Texto;
			Trozo="";
			PunteroX=0;
			while(PunteroX<Texto.length()){
				if(PunteroX+Quien<=Texto.length()){
					if(Texto.substring(PunteroX, PunteroX+Quien).equalsIgnoreCase(Buscar)){
						EsPalabra= PunteroX==0?true:Separa.indexOf(Texto.charAt(PunteroX-1))<0?false:true;
						EsPalabra&=PunteroX+Quien>=Texto.length()?true:Separa.indexOf(Texto.charAt(PunteroX+Quien))<0?false:true;
						if(EsPalabra){
							Trozo+= "{R}"+Buscar+"{/}"; //toma el tipo de letra de quien esté
							PunteroX+=Quien;
						}
						else{
							Trozo+=Texto.charAt(PunteroX);
							PunteroX+=1;
						}
					}
					else{
						Trozo+=Texto.charAt(PunteroX);
						PunteroX+=1;
					}
				}
				else{
					Trozo+=Texto.charAt(PunteroX);
					PunteroX+=1;
				}
			}
			((Linea)Lineas.elementAt(I)).Texto=Trozo;
			I++;
		}
	}
	//******************************************************************************************************
	public void CargaHtm(){
		try{
			// A change of language clears Buscar, so the old highlight is not applied to the new
			// text.
			if(Idioma!=Padre.Idioma) Buscar="";
			Idioma=Padre.Idioma;
			Escala=Padre.Escala;
			FileReader F=new FileReader(Fichero);
			BufferedReader EF=new BufferedReader(F);
			Lineas.removeAllElements();
			PosY=0; //coge la primera linea
			Actual=1; //arriba del todo
			Graphics Pizarra=Padre.getGraphics();
			Padre.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			while ((Texto=Padre.FreadLine(EF))!=null){ //Coloca linea
				AltoMax=0; //altura de la linea
				// Lines shorter than two characters become two blank lines at the panel font
				// height.
				if(Texto.length()<2){
					Texto="   ";
					Lineas.addElement(new Linea(Texto, Pizarra.getFontMetrics().getHeight()));
					Lineas.addElement(new Linea(Texto, Pizarra.getFontMetrics().getHeight()));
				}
				else Procesa(Pizarra);
			} //while
			EF.close();
			Pizarra.dispose();
			Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} //try
		catch(IOException e){
			Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		// This runs even after an IOException, so Buscar and Fichero must not be null.
		if(Buscar.length()>0) ReBusca();
		if(Fichero.length()>0) CargaDiapo();
	}
	//*******************************************************************************************************************
	public void CargaDiapo(){
		// Created only once, with room for MaxMap slots: 64 by 5*71=355 pixels.
		if(Diapos==null) Diapos=Padre.createImage(AnchoF, PasosY*MaxMap);
		Graphics Pizarra2=Diapos.getGraphics();
		Pizarra2.setColor(Color.white);
		Pizarra2.clearRect(0, 0, Diapos.getWidth(Padre), Diapos.getHeight(Padre)); //Los mapas están en el panel
		Pizarra2.setColor(Color.black);
		Pizarra2.setFont(new Font("TimesRoman", Font.PLAIN, 8));
		HayMap=0;
		DiapoX.removeAllElements();
		// Drops the directory, the first character of the file name and a four-character
		// extension. Example: "a/Xplano.txt" gives "plano". Lines of Mapas.txt that start with it
		// belong to this page.
		Trozo=Fichero.substring(Fichero.lastIndexOf('/')+2, Fichero.length()-4);
		try{
			FileReader F=new FileReader("Datos/Mapas.txt");
			BufferedReader EF=new BufferedReader(F);
			while ((Cadena=Padre.FreadLine(EF))!=null)if(Cadena.startsWith(Trozo)){
				DiapoX.addElement(Cadena);
				Extrae();
				Extrae(); //el primer trozo
				// Image names starting with M or m get Padre.DameId() as a prefix. The name must
				// not be empty.
				if(Texto.toUpperCase().charAt(0)=='M') Fotito=Padre.getToolkit().getImage("Imagenes/"+Padre.DameId()+Texto+".jpg");
				else Fotito=Padre.getToolkit().getImage("Imagenes/"+Texto+".jpg");
				try{
					MediaTracker tracker = new MediaTracker(Padre);
					tracker.addImage(Fotito, 0);
					// Waits until the image has loaded, so the full picture is drawn. An interrupt
					// skips the wait and the image is drawn anyway.
					tracker.waitForID(0);
					tracker.removeImage(Fotito);
				}catch(InterruptedException e){}
				// Scales a 640x480 source region to AnchoF by AltoFX (64x48) at y=PasosY*HayMap,
				// which leaves 23 pixels below it for the caption.
				Pizarra2.drawImage(Fotito, 0, PasosY*HayMap, AnchoF, PasosY*HayMap+AltoFX, 0, 0, 640, 480, Padre);
				// After the key and the image name, Idioma+1 more fields are read, so Texto holds
				// the caption at position Idioma, counting from 0.
				for(int B=0; B<=Idioma; B++) Extrae(); //indices de los textos de los mapas
				int Bx = PasosY*HayMap+AltoFX+10;
				// The caption starts 10 pixels below the picture and uses at most two lines, 9
				// pixels apart (baselines 58 and 67 for slot 0). Anything beyond two lines is
				// dropped, and every caption word must fit within AnchoF pixels.
				for(int K=0; K<2; K++)if(Texto.length()>0){
					int M=Texto.length();
					while(Pizarra2.getFontMetrics().stringWidth(Texto.substring(0, M))>AnchoF) M=Texto.substring(0, M).lastIndexOf(' ');
					Pizarra2.drawString(Texto.substring(0, M), 0, Bx+9*K);
					if(M<Texto.length()) Texto=Texto.substring(M); else Texto="";
				}
				HayMap++;
			}
			EF.close();
		}
		catch(IOException e){;}
		Pizarra2.dispose();
		System.gc();
	}
	//*******************************************************************************************************
	public void PintaTeD(Graphics Pizarra){
		Pizarra.setFont(new Font("TimesRoman", Font.BOLD|Font.ITALIC, 16));
		Pizarra.setColor(Color.white);
		Extrae();
		String Campo=Texto;
		Idioma=Padre.Idioma;
		for(int B=0; B<Idioma; B++) Extrae(); //indices de los textos del panel
		if(Campo.startsWith("H")) Pizarra.drawString(Texto, (640-Pizarra.getFontMetrics().stringWidth(Texto))>>1, 470);
		else Vertical(Pizarra);
	}
	//***************************************************************************************************************************
	public void MiraToken(Graphics Pizarra){ //Segun el Token, cambia el tipo de letra
		switch(Token){
			case '0':
				Pizarra.setColor(Color.black);	
				break;
			case 'V':
				Pizarra.setFont(Padre.F2);
				break;
			case 'C':
				Pizarra.setFont(Padre.F1);
				break;
			case 'N':
				Pizarra.setFont(Padre.F2);
				break;
			case 'I':
				Pizarra.setFont(Padre.F4);
				break;
			case 'A':
				Pizarra.setColor(Padre.Azulado);
				break;
			case 'R':
				Pizarra.setColor(Padre.Granate);
				break;
			case 'S':
				Subrayado=true;
				break;
			case 'K':
				Pizarra.setFont(Padre.F3);
				break;
			case '/':
				Pizarra.setColor(Color.black);	
				Pizarra.setFont(Padre.F0);
				Subrayado=false;
				AltoFuen=Pizarra.getFontMetrics(Padre.F0).getHeight(); //altura de la fuente normal
				break;
			case '1':
				Pizarra.setFont(Padre.F5);
				break;
			case '2':
				Pizarra.setFont(Padre.F6);
				break;
			case '3':
				Pizarra.setFont(Padre.F0);
				break;
			case '4':
				Pizarra.setFont(Padre.F7);
				break;
		} //token
		AltoMax=Pizarra.getFontMetrics().getHeight(); //Altura de la ultima linea o trozo
	}
	//***********************************************************************************************************************
	//***********************************************************************************************************************
	public void Procesa(Graphics Pizarra){
		int Hasta, PosIni=0, EspAct=0;
		int Desde=0; //el Ultimo espacio encontrado
		Toc='/'; //Token de cabecera
		Token='/'; //Token en cada letra
		PosX=0; //Coordenada X en Pixels
		AltoMax=0;
		while((Hasta=Texto.indexOf(' ', Desde))>0){
			// Words are measured without their trailing space, and measuring runs MiraToken, so a
			// token inside one word sets the font for every word measured after it. A line is only
			// closed before a word that does not fit, so a word wider than Ancho-70 pixels (330 at
			// the default width) is taken whole at the start of a line, which it fills alone.
			if(((Ancho-70)>PosX+AnchoLinea(Pizarra, Texto.substring(Desde, Hasta)))|(PosX==0)){ //Ancho-70 porque hay Margenes y La  Barra es de 25p
				PosX+=AnchoLinea(Pizarra, Texto.substring(Desde, Hasta));
				Desde=Hasta+1; //salta el espacio
			}//desde
			else{ //desde
				// The emitted piece keeps its trailing space, and the next line starts with the
				// word that did not fit.
				PonEnLinea(Pizarra, PosIni, Desde); //no salta espacio
				PosIni=Desde;
				PosX=0;
			} //else
		} //while
		Hasta=Texto.length();
		if(Ancho-70<=PosX+AnchoLinea(Pizarra, Texto.substring(Desde, Hasta))){
			PonEnLinea(Pizarra, PosIni, Desde); //no salta espacio
			PosIni=Desde;
			PosX=0;
		} //if
		PonEnLinea(Pizarra, PosIni, Hasta);
	}
	//***********************************************************************************************************************
	public void PonEnLinea(Graphics Pizarra, int Inicio, int Final){
		String Linea = Texto.substring(Inicio, Final);
		if(AltoMax<Pizarra.getFontMetrics().getHeight()) AltoMax=Pizarra.getFontMetrics().getHeight(); 
		if(Toc=='/') Lineas.addElement(new Linea(Linea, AltoMax));
		else Lineas.addElement(new Linea("{"+ Toc +"}"+Linea, AltoMax));
		int Pos= -1;
		// Only the last token of this piece carries over to the next line, as its "{x}" prefix,
		// because SacaLin starts every line from the default font. A piece with no token resets
		// the carry to '/'.
		if((Pos=Linea.lastIndexOf("{")+1)>0) Toc=Linea.charAt(Pos); //Token de cabecera de la linea siguiente
		else Toc='/';
		AltoMax=0;
	} //poneenlinea
	//***********************************************************************************************************************
	public int AnchoLinea(Graphics Pizarra, String Palabra){ //funcion publica
		int rango=0, Mark=0, Toch;
		while((Toch=Palabra.indexOf('{', Mark))>=0){ //desde 0 si hay Token
			if(Toch>0) rango+=Pizarra.getFontMetrics().stringWidth(Palabra.substring(Mark, Toch)); //El fragmento hasta el Token
			Token=Palabra.charAt(Toch+1); //el Char siguiente
			MiraToken(Pizarra);
			Mark=Toch+3;
		}
		if(Mark<Palabra.length()) rango+=Pizarra.getFontMetrics().stringWidth(Palabra.substring(Mark)); //le resto el principal{x}
	return rango;
	}
	//***********************************************************************************************************************
	public void RePinta(){
		Visualiza();
	}
	//***********************************************************************************************************************
	public void Visualiza(){
		if(Estado=='F'){
			PonFoto();
			return;
		}
		// A change of language or scale in Padre forces a reload, which also resets Actual to 1.
		if(((Lineas.size()==0)|(Idioma!=Padre.Idioma)|(Escala!=Padre.Escala))) CargaHtm();
		int B=Actual;
		Contador=0; //sin procesar
		PunteroX=0; //sin procesar
		Trozo="";
		Token='/'; //Fuente anterior
		PosY=0;
		Image Mapa = Padre.createImage(Ancho, Alto);
		Graphics Pizarra=Mapa.getGraphics();
		Pizarra.setColor(Color.white);
		Pizarra.clearRect(0, 0, Ancho, Alto);
		Pizarra.setColor(Color.black);
		Pizarra.setFont(Padre.F1);
		PriLin=B-1;
		// Lines are added while their top is above Alto+AltoMax, where AltoMax is the font height
		// left by the previous line. Actual must be at least 1.
		while((PosY<Alto+AltoMax)&(Lineas.size()>=B)){
			AltoFuen=((Linea)Lineas.elementAt(B-1)).AltoX;
			Texto=((Linea)Lineas.elementAt(B-1)).Texto;
			// Underscores join words so that Procesa measures and wraps them as one word. They are
			// turned into spaces only when drawn here and when sent by Procede.
			Texto=Texto.replace('_', ' '); //para que cada palabra tenga una linea y no cortes ridiculos
			SacaLin(Pizarra);
			PosY+=((Linea)Lineas.elementAt(B-1)).AltoX; //altura línea anterior
			B++;
		}
		// PriLin and UltLin are 0-based indexes of the first and last line drawn, and the last one
		// may be cut off. Example: Actual=1 with fifteen lines drawn leaves B at 16, so UltLin is
		// 14.
		UltLin=B-2; //ultima linea hasta donde cabe
		Pizarra.dispose();
		Graphics P2=Padre.getGraphics();
		P2.drawImage(Mapa, X, Y, Padre);
		if(Diapos!=null) P2.drawImage(Diapos, FotosX, FotosY, Padre);
		P2.dispose();
		Mapa=null;
		System.gc();
	}
	//***********************************************************************************************************************
	public void SacaLin(Graphics Pizarra){
		int Quien=0, Desde=0; //altura de la fuente y comienzo de la letra
		Token='/';
		PosX=10;
		AltoMax=0; //Altura de la ultima linea/trozo
		Contador=0;
		// Only the font is reset for each line. Colour and Subrayado carry on from the previous
		// line until a '/' token. Every '{' must be followed by two more characters.
		Pizarra.setFont(Padre.F0);
		while(Contador<Texto.length()){
			if(Texto.charAt(Contador)=='{'){
				Token=Texto.charAt(Contador+1);
				MiraToken(Pizarra);
				Contador+=3;
			}
			else if(Texto.charAt(Contador)==(char)149){// Los punteos de los enlaces
				Quien=Pizarra.getFontMetrics().getHeight(); //Altura de la fuente
				Pizarra.drawString("ï", PosX, PosY+Quien);
				Desde=PosX;
				PosX+=Pizarra.getFontMetrics().stringWidth(Texto.charAt(Contador)+"");
				if(Subrayado) Pizarra.drawLine(Desde, PosY+Quien+1, PosX, PosY+Quien+1);
				Contador++;
			}
			else if(Texto.charAt(Contador)==(char)198){// Los totales y flechas del material de obras públicas
				Quien=Pizarra.getFontMetrics().getHeight(); //Altura de la fuente
				Pizarra.drawString("\u2206", PosX, PosY+Quien);
				Desde=PosX;
				PosX+=Pizarra.getFontMetrics().stringWidth(Texto.charAt(Contador)+"");
				if(Subrayado) Pizarra.drawLine(Desde, PosY+Quien+1, PosX, PosY+Quien+1);
				Contador++;
			}
			else if(Texto.charAt(Contador)==(char)230){// Los totales y flechas Ê del material de obras públicas
				Quien=Pizarra.getFontMetrics().getHeight(); //Altura de la fuente
				Pizarra.drawString("Ê", PosX, PosY+Quien);
				Desde=PosX;
				PosX+=Pizarra.getFontMetrics().stringWidth(Texto.charAt(Contador)+"");
				if(Subrayado) Pizarra.drawLine(Desde, PosY+Quien+1, PosX, PosY+Quien+1);
				Contador++;
			}
			else{
				Quien=Pizarra.getFontMetrics().getHeight(); //Altura de la fuente
				Pizarra.drawString(Texto.charAt(Contador)+"", PosX, PosY+Quien); //Letra minuscula
				Desde=PosX;
				PosX+=Pizarra.getFontMetrics().stringWidth(Texto.charAt(Contador)+"");
				if(Subrayado) Pizarra.drawLine(Desde, PosY+Quien+1, PosX, PosY+Quien+1);
				Contador++;
			}
		}
	}
	//***********************************************
	public void SubirPag(){
		// Backs up by one page height from PriLin, and by at least 20 lines. Example: PriLin=30
		// and UltLin=45 are less than 20 apart, so PriLin becomes 25 and Actual=2*25-45+1=6, which
		// is 25 lines above the old top.
		if(UltLin-PriLin<20) PriLin=UltLin-20; //que siempre retroceda al menos 20 lineas
		Actual=2*PriLin-UltLin+1;
		if(Actual<1) Actual=1;
		Visualiza();
	}
	//*******************************************************************************************************
	public void Subir(){
		if(Actual>1){
			Actual--;
			Visualiza();
		}
	}
	//*******************************************************************************************************
	public void Primero(){
		Actual=1;
	}
	//*******************************************************************************************************
	public void Ultimo(){
		Actual=Lineas.size();
	}
	//*******************************************************************************************************
	public void Bajar(){ //el parrafo siguiente
		// Stops one line before the end. Primero and Ultimo do not redraw; Tecla redraws after
		// calling them.
		if(Actual<Lineas.size()-1){
			Actual++;
			Visualiza();
		}
	}
	//*******************************************************************************************************	
	public void BajarPag(){
		// UltLin is 0-based, so Actual=UltLin+1 puts the last, possibly cut, line of the old page
		// at the top again. Example: UltLin=14 gives Actual=15, which is that same line.
		Actual=UltLin+1;
		Visualiza();
	}
	//*******************************************************************************************************
	public int DameLin(int Ycruz){ //busco la linea en la coordenada Y
		boolean Cruz;
		QueLinea=Actual>0?Actual:1;
		PosY=Y+4; //coord.Y del primera linea
		Lin=-1;
		if(Lineas.size()==0) return Lin; //texto vacio: ninguna linea
		AltoMax=((Linea)Lineas.elementAt(QueLinea-1)).AltoX; //altura de la primera linea
		while((PosY<=Ycruz)&(Lineas.size()>=QueLinea)){
			if((Cruz=PosY>Ycruz?false:true)&(Cruz=PosY+AltoMax<=Ycruz?false:true)) Lin=QueLinea; //del primera linea
			AltoMax=((Linea)Lineas.elementAt(QueLinea-1)).AltoX; //altura de la ultima linea
			PosY+=AltoMax;
			QueLinea++;
		}
		if(PosY+AltoMax+15<Ycruz) return -1;
	return Lin;
	}
	//***********************************************************************************************************************
	public int DameCol(int Xcruz, int Esta){ //para esa linea donde está la letra?
		Contador=0; //sin procesar
		PunteroX=0;
		QueLinea=Esta; //la linea procesada
		PosX=X+10; //posición de la X de cada color anterior
		Col=-1;
		Trozo="";
		Token='/';
		Graphics Mostrar=Padre.getGraphics();
		Mostrar.setFont(Padre.F0);
		Texto=((Linea)Lineas.elementAt(QueLinea-1)).Texto;
		while((Contador<Texto.length())&(Col<0)){
			if(Texto.charAt(Contador)=='{'){ //Token
				Token=Texto.charAt(Contador+1); //machaco el anterior
				Contador+=3;
				MiraToken(Mostrar);
			}
			else{
				Letra=Texto.charAt(Contador)+"";
				Trozo+=Letra; //la acumulamos para agrupar
				if((PosX+Mostrar.getFontMetrics().stringWidth(Letra)>Xcruz)&(Col<0)) Col=Trozo.length(); //Ahora sí es la columna
				PosX+=Mostrar.getFontMetrics().stringWidth(Letra);
				Contador++;
			}
		}
		Mostrar.dispose();
	return Col;
	}
	//***********************************************************************************************************************
	public String Limpia(int Quien){
		Trozo="";
		Token='/';
		Contador=0; //sin procesar
		Texto=((Linea)Lineas.elementAt(Quien-1)).Texto;
		while(Contador<Texto.length())
			if(Texto.charAt(Contador)=='{'){ //el Token
				Token=Texto.charAt(Contador+1);
				Contador+=3; //abandona el Token
			}
			else{
				Trozo+=Texto.charAt(Contador); //la acumulamos para agrupar
				Contador++;
			}
		Texto=Trozo;
	return Trozo;
	}
	//***********************************************************************************************************************
	public String Lines(int Esta, boolean Limpio){
		if(Limpio) return Limpia(Esta); //limpia
		else return ((Linea)Lineas.elementAt(Esta)).Texto;
	}
	//**********************************************
	public void Muestra(String Quien){
		Cadena=Padre.Dame2Id()+"41T"+(TipoX==1?"G":"H")+Quien+".txt";
		if(!Fichero.equals(Cadena)){
			Fichero=Cadena;
			CargaHtm();
		}
		Visualiza();
	}
	//*******************************************************************************************************
	public boolean EstaEn(int EnX, int EnY, int X1, int Y1, int Ancho, int Alto){
		return ((EnX>=X1)&(EnX<X1+Ancho))&((EnY>=Y1)&(EnY<Y1+Alto));
	}
	//*******************************************************************************************************
	public void Repetir(char Cual){
		Parar(0, 0);
		Donde=Cual;
		if(Reloj==null) Reloj=new RelojX(Padre, 'T'); //de Texto
		Reloj.start();
	}
	//*******************************************************************************************************
	public void RepTexto(){
		switch(Donde){
			case '<':
				Subir();
				break;
			case '>':
				Bajar();
				break;
		}
	}
	//*******************************************************************************************************
	public void Parar( int EnX, int EnY){
		// The repeat keeps running only while the pointer is still over the arrow being held.
		// Repetir calls Parar(0, 0), which lies in no arrow, so any running repeat is stopped
		// first.
		boolean Quita=((Donde=='<')&EstaEn(EnX, EnY, 610, 72, 18, 15))|((Donde=='>')&EstaEn(EnX, EnY, 610, 427, 18, 15));
		if((!Quita)&(Reloj!=null)){
			Reloj.stop();
			Donde=' '; //la flecha ya no se pulsa
		}
		// The | operators evaluate every term, so PorSiPro runs on every call and overwrites Lin,
		// Col and the shared layout fields. With no thumbnails HayMap is 0, so the thumbnail area
		// has no height.
		boolean Esta= 			EstaEn(EnX, EnY, 433, 27, 15, 17)|
								EstaEn(EnX, EnY, 451, 27, 15, 17)|
								EstaEn(EnX, EnY, 482, 15, 31, 34)|
								EstaEn(EnX, EnY, 520, 15, 31, 34)|
								EstaEn(EnX, EnY, 561, 15, 25, 34)|
								EstaEn(EnX, EnY, 592, 15, 31, 34)|
								EstaEn(EnX, EnY, 610, 72, 18, 15)| //Paneles
								EstaEn(EnX, EnY, 610, 427, 18, 15)|
								EstaEn(EnX, EnY, FotosX, FotosY, AnchoF, HayMap*PasosY)|PorSiPro(EnX, EnY); //las flechas y los mapas
		boolean CamMap=Estado=='F';
		Padre.PonCursor(Esta|CamMap);
	}
	//*******************************************************************************************************
	public boolean PorSiPro(int EnX, int EnY){
		boolean SiLado=false;
		if((EstaEn(EnX, EnY, X, Y, Ancho, Alto))&&(DameLin(EnY)>0)&&(DameCol(EnX, Lin)>0)){
			Cadena="";
			int Donde=Col, Fin=0; //de donde a donde es la palabra con parentesis Col en la linea Lin
			Cadena=Limpia(Lin); //sin cabeceras
			// Col is 1-based, so after Donde-- it points at the character under the pointer. A
			// click on a bracket is moved inside it, and the result is true when the nearest
			// bracket to the left is '['. Example: in "see [Gran_Via] now", a click on either
			// bracket or any letter of Gran_Via gives true, and a click on "now" gives false.
			Donde--;
			if(Cadena.charAt(Donde)==']') Donde--; //supone que la letra pulsada es el parentesis final
			if(Cadena.charAt(Donde)=='[') Donde++; //la letra pulsada es el principio 
			Fin=Donde;
			while(("[]".indexOf(Cadena.charAt(Donde))<0)&(Donde>0)) Donde--; //busco hacia atrás el corchete abierto, o el cerrado
			SiLado=Cadena.charAt(Donde)=='['; //lo encontro "[" abierto
		}
		return SiLado;
	}
	//*******************************************************************************************************
	public void Tecla(KeyEvent Cual){
		boolean Key=true;
		switch(Cual.getKeyCode()){
			case KeyEvent.VK_PAGE_UP:
				SubirPag();
				break;
			case KeyEvent.VK_PAGE_DOWN:
				BajarPag();
				break;
			case KeyEvent.VK_UP:
				Subir();
				break;
			case KeyEvent.VK_DOWN:
				Bajar();
				break;
			case KeyEvent.VK_HOME:
				Primero();
				break;
			case KeyEvent.VK_END:
				Ultimo();
				break;
			default:
				Padre.getToolkit().beep();
				Key=false;
		} //switch
		if(Key) Visualiza();
	} //key()
	//*******************************************************************************************************
	public void Pulsa( int EnX, int EnY){
		// Any click while a photo is shown only returns to the normal state.
		if(Estado=='F'){
			CambiaEstado('N');
			return;
		} //el mapa estaba pulsado : se quita
		if(EstaEn(EnX, EnY, 610, 72, 18, 15)) Repetir('<');
		else if(EstaEn(EnX, EnY, 610, 427, 18, 15)) Repetir('>');
		else if(EstaEn(EnX, EnY, X, Y, Ancho, Alto)){
			if(DameLin(EnY)>0)if(DameCol(EnX, Lin)>0) Procede();
		}
		else if(EstaEn(EnX, EnY, 433, 27, 15, 17)) Padre.Avanza(255);
		else if(EstaEn(EnX, EnY, 451, 27, 15, 17)) Padre.Avanza(254);
		else if(EstaEn(EnX, EnY, 482, 15, 31, 34)) Padre.MPagina.setVisible(true);
		else if(EstaEn(EnX, EnY, 520, 15, 31, 34)) Padre.MIdioma.setVisible(true);
		else if(EstaEn(EnX, EnY, 561, 15, 25, 34)) Padre.Ayuda();
		else if(EstaEn(EnX, EnY, 592, 15, 31, 34)) Padre.CambiaEscala();
		else if(EstaEn(EnX, EnY, FotosX, FotosY, AnchoF, HayMap*PasosY)){
			// QueMap is the 1-based thumbnail slot under the pointer. Example: EnY=230 gives
			// 1+150/71=3.
			QueMap=1+(EnY-FotosY)/PasosY;
			CambiaEstado('F'); //cambia al estado imagen
		}
	}
	//*******************************************************************************************************
	public void CambiaEstado(char Value){
		Estado=Value;
		// 'N' leaves the redraw to Padre.repaint so the photo is removed. Other states draw at
		// once.
		if(Estado=='N') Padre.repaint(); //el fondo negro
		else RePinta();
	}
	//***********************************************************************************************************************
	public void Procede(){
		Cadena="";
		int Donde=Col-1, Fin=0; //de donde a donde es la palabra con parentesis
		Cadena=Limpia(Lin); //sin cabeceras
		// Col is 1-based, so Donde starts at the character under the pointer.
		if(Cadena.charAt(Donde)==']') Donde--; //supone que la letra pulsada es el parentesis final
		Fin=Donde;
		while(("[]".indexOf(Cadena.charAt(Donde))<0)&(Donde>0)) Donde--; //busco hacia atrás el corchete abierto, o el cerrado
		// Text is sent only when a ']' follows on the same line. Example: "[Gran_Via]" sends "Gran
		// Via" to Padre.PonEnBib with "0".
		if(Cadena.charAt(Donde)=='['){
			while((Cadena.charAt(Fin)!=']')&(Fin+1<Cadena.length())) Fin++;
			if(Cadena.charAt(Fin)==']'){ //lo encontró
				Cadena=Cadena.substring(Donde+1, Fin);
				Cadena=Cadena.replace('_', ' '); //para que cada palabra tenga una linea y no cortes ridiculos
				Padre.PonEnBib(Cadena, "0");
			}
		}
	}
	//******************************************************************************************************
	public void PonFoto(){
		Cadena=(String)DiapoX.elementAt(QueMap-1); //el string aplastao de este mapa
		Extrae();
		Extrae(); //el primer trozo
		Image Foto;
		if(Texto.toUpperCase().charAt(0)=='M') Foto=Padre.getToolkit().getImage("Imagenes/"+Padre.DameId()+Texto+".jpg");
		else Foto=Padre.getToolkit().getImage("Imagenes/"+Texto+".jpg");
		try{
			MediaTracker tracker = new MediaTracker(Padre);
			tracker.addImage(Foto, 0);
			tracker.waitForID(0);
			tracker.removeImage(Foto);
			Graphics Pizarra=Padre.getGraphics();
			Pizarra.drawImage(Foto, 0, 0, Padre);
			Pizarra.dispose();
		}catch(InterruptedException e){}
		Graphics Pizarra=Padre.getGraphics();
		PintaTex(Pizarra);
		Pizarra.dispose();
	}
	//*******************************************************************************************************
	public void PintaTex(Graphics Pizarra){//no pone en cabecera
		Pizarra.setFont(new Font("TimesRoman", Font.BOLD|Font.ITALIC, 16));
		Pizarra.setColor(Color.white);
		// The next field chooses the layout. If it starts with H, the text is centred on 640
		// pixels at baseline 470 (width 200 gives x=220); otherwise Vertical wraps it. Texto ends
		// up as the Idioma-th field after the flag, or the flag itself when Idioma is 0.
		Extrae();
		String Campo=Texto;
		Idioma=Padre.Idioma;
		for(int B=0; B<Idioma; B++) Extrae(); //indices de los textos del panel
		if(Campo.startsWith("H")) Pizarra.drawString(Texto, (640-Pizarra.getFontMetrics().stringWidth(Texto))>>1, 470);
		else Vertical(Pizarra);
	}
	//***********************************************************************************************************************
	public void Extrae(){
		// Moves the first field of Cadena, up to the first '*' or '@', into Texto and removes it
		// together with its separator. Example: "a*b@c" gives "a" and leaves "b@c". With no
		// separator the rest is taken and Cadena becomes empty, and an empty Cadena gives an empty
		// Texto.
		Texto=""; //limpio
		int K=0;
		while((K<Cadena.length())&&(!("*@").contains(Cadena.charAt(K)+""))){ //hasta "*" o "@"
			Texto+=Cadena.charAt(K);
			K++;
		}
		if(K<Cadena.length()) Cadena=Cadena.substring(K+1);
		else Cadena="";
	}
	//***********************************************************************************************************************
	public void Vertical(Graphics Pizarra){
		int K, By = 50, M=250;
		K=M;
		By=50; //la altura en pixels
		K=Texto.length();
		String Recorta = Texto;
		// Breaks at the last space that keeps each line within M=250 pixels and drops that space.
		// Lines are right-aligned at x=260, starting at baseline 50 and moving down by font height
		// plus 10. Every word must be narrower than 250 pixels.
		while (Recorta.length()>0){
			Trozo=Recorta;
			K=Recorta.length();
			if(Pizarra.getFontMetrics().stringWidth(Trozo.substring(0, K))>M){
				while(Pizarra.getFontMetrics().stringWidth(Trozo.substring(0, K))>M) K=Recorta.lastIndexOf(' ', K-1);
				Trozo=Recorta.substring(0, K);
				Recorta=Recorta.substring(K+1);
			}
			else{
				Trozo=Recorta;
				Recorta="";
			}
			Pizarra.drawString(Trozo, 260-Pizarra.getFontMetrics().stringWidth(Trozo), By);
			By=By+Pizarra.getFontMetrics().getHeight()+10;
		}//while
	}
//***********************************************************************************************************************
	//***********************************************************************************************************************
	//***********************************************************************************************************************
	//***********************************************************************************************************************
	//***********************************************************************************************************************
	class Linea{
		public String Texto;
		public int AltoX;
		public Linea(String Texto, int AltoX){
			this.Texto=Texto;
			this.AltoX=AltoX; //del html leído
		}
	}
}

/*
 * Holds text entries, each with its own offset, color and one-letter form, placed inside the
 * rectangle X,Y,Ancho,Alto of the parent Pagina. Each entry's Texto packs fixed 50-character
 * blocks, one per column or language. The methods cut a 24-character field from a chosen block,
 * trim trailing spaces, and then draw it or return it. DameElecto maps a click back to an entry
 * index, and TomaForma sets the form that Muestra uses for color.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class Listas {
	public Pagina Padre;
	public int X, Y, Alto, Ancho;
	public Vector Lineas;
	public int Idioma;
	class Lista {
		public String Texto;
		public char Forma;
		public int X,Y;
		public Color color;
		public Lista(String Cadena,int xx,int yy,Color c){
			Texto = Cadena;
			X = xx;
			Y = yy;
			color = c != null ? c : Color.black;
			Forma=' ';
		}
	}
	public Listas(Pagina P){
		Lineas = new Vector();
		Padre = P;
	}

	/**
	 * Precondition: s must hold at least one non-space character, otherwise Lon passes zero and
	 * charAt throws.
	 */
	String AjustaT(String s){
		int Lon=s.length()-1;
		while(s.charAt(Lon) == ' ') Lon--;
		return s.substring(0,Lon+1);
	}
	
	public void Muestra(int Col,int NumPag){
		int Inicio;
		String Linea;
		Graphics g = Padre.getGraphics();
		for(int i=0;i<Lineas.size();i++){
			Linea = ((Lista) Lineas.elementAt(i)).Texto;
			Inicio=(NumPag==80?25:0);
			// Texto holds one 50-character block per column. Within a block, NumPag 80 starts at
			// offset 25 and any other value at 0, and 24 characters are taken. For example, Col=2
			// with NumPag=80 reads substring(75,99). A shorter Texto makes substring throw.
			Linea = AjustaT(Linea.substring(Inicio+50*(Col-1),Inicio+50*(Col-1)+24));
			int x=((Lista)Lineas.elementAt(i)).X;
			int y=((Lista)Lineas.elementAt(i)).Y;
			// Only page 80 colors entries by form: E, H and N pick three parent colors, and any
			// other letter, including the default blank, uses Anulado.
			if(NumPag==80){
				switch (((Lista) Lineas.elementAt(i)).Forma){
					case 'E' : g.setColor(Padre.Resalte); break;
					case 'H' : g.setColor(Padre.EnVerde); break;
					case 'N' : g.setColor(Padre.Granate); break;
					default  : g.setColor(Padre.Anulado);
				}
			}else
				g.setColor(Color.black);
			g.drawString(Linea,X+x,Y+y);
		}
		g.dispose();
	}

	public void Muestra2(int Col,int Idioma){
		String Linea;
		Graphics g = Padre.getGraphics();
		for(int i=0;i<Lineas.size();i++){
			Linea = AjustaT(((Lista) Lineas.elementAt(i)).Texto.substring(50*(Col-1),50*(Col-1)+24));
			// Stored x offsets are stretched by 2.5 here, so an entry at x=20 is drawn 50 pixels
			// right of X.
			int x=(int)(((Lista)Lineas.elementAt(i)).X*2.5);
			int y=((Lista)Lineas.elementAt(i)).Y;
			g.setColor(Color.black);
			g.drawString(Linea,X+x,Y+y);
		}
		g.dispose();
	}
	
	public void RePinta(int pos){
		Padre.repaint(((Lista) Lineas.elementAt(pos)).X,((Lista) Lineas.elementAt(pos)).Y,45,16);
	}

	public boolean Contiene(int px,int py){
		return px >= X & px < (X+Ancho) & py >= Y & py < (Y+Alto);
	}

	public int DesplazaX(int px){
		return px - X;
	}
	
	public int DesplazaY(int py){
		return py - Y;
	}

	public void PonOtro(String otro,int XX,int YY,Color c){
		Lineas.addElement(new Lista(otro,XX,YY,c));
	}

	public void PonCoordenadas(int XX,int YY,int Alt,int Anch){
		X=XX;Y=YY;Ancho=Anch; Alto=Alt;
	}

	public void Limpia(){
		Lineas.removeAllElements();
	}

	public char DameForma(int Posicion){
		return ((Lista) Lineas.elementAt(Posicion)).Forma;
	}	
	
	/**
	 * Desplazar picks the second field of the block (offsets 25 to 48) instead of the first (0 to
	 * 23).
	 */
	public String DameTexto(int Col,int Posicion,boolean Desplazar){
		String Linea = ((Lista) Lineas.elementAt(Posicion)).Texto, Cadena;
		if (Desplazar)
			Cadena = AjustaT(Linea.substring(25+50*(Col-1),49+50*(Col-1)));
		else
			Cadena = AjustaT(Linea.substring(50*(Col-1),24+50*(Col-1)));
		return Cadena;
	}

	public String DameOtroTexto(int Col,int Posicion,boolean Desplazar){
		String Linea = ((Lista) Lineas.elementAt(Posicion)).Texto, Cadena;
		if (Desplazar)
			Cadena = Linea.substring(25+50*(Col-1));
		else
			Cadena = Linea.substring(50*(Col-1));
		return Cadena;
	}

	/**
	 * Posicion is 1-based here, and the block follows the parent's current language, always taking
	 * the second field.
	 */
	public String DameTexto(int Posicion){
		String Linea = ((Lista) Lineas.elementAt(Posicion-1)).Texto;
		Idioma=Padre.Idioma;
		return AjustaT(Linea.substring(25+50*(Idioma-1),49+50*(Idioma-1)));
	}

	public String DameNum(String c){
		int Chico;
		String Pon="",Dev="";
		Idioma=Padre.Idioma;
		if (c.charAt(0)=='[') c = c.substring(1);
		// Key example: "[12 abc" loses the bracket, is cut after its first space and gets a space
		// in front, giving " 12 ". The slice searched starts at offset 24, one before the second
		// field, so that leading space lines up with the character before it.
		Chico=c.indexOf(' ')+1;
		if (Chico>0)
			c = " "+c.substring(0,Chico);
		else
			c = " "+c;
		for (int i=0;(i<Lineas.size()) & (Dev=="");i++)
			if(((Lista)Lineas.elementAt(i)).Texto.substring(24+50*(Idioma-1),49+50*(Idioma-1)).startsWith(c)) Dev=Padre.Str(i+1);
		if (Dev.length() == 1)
			return new StringBuffer("0").append(Dev).toString();
		else
			return Dev;
	}

	public String DameCapis(int Posicion){
			String Linea=((Lista) Lineas.elementAt(Posicion)).Texto;
			return AjustaT(Linea.substring(Linea.length()-3,Linea.length()));
	}
	
	/**
	 * Returns the last entry whose box holds the point, or -1. The box is 45 pixels wide from the
	 * entry's x and runs from 13 above to 2 below its y, relative to X,Y. Example: X=10, Y=20,
	 * entry at (0,30): point (30,45) gives offsets 20 and 25, which are inside.
	 */
	public int DameElecto(int Px,int Py){
		int DX, DY, Pos=-1;
		for (int i=0;i<Lineas.size();i++){
			DX=((Lista) Lineas.elementAt(i)).X;DY=((Lista) Lineas.elementAt(i)).Y;
			if ((Px-X>=DX) & (Px-X<DX+45) & (Py-Y>DY-14) & (Py-Y<=DY+2)) Pos=i;
		}
		return Pos;
	}

	public void TomaForma(int Posicion,char Cual){
		((Lista) Lineas.elementAt(Posicion)).Forma=Cual;
	}		
}

/*
 * A photo caption page. CargaBmp chooses a line of Datos/PieFoto.txt, with 24 groups of six lines.
 * It walks a group in order and jumps to a different group picked from the clock after the sixth
 * line. It returns the image name and keeps the rest of the line in ElRollo. Muestra later paints
 * the caption for the owner's language from that text. Fields are separated by '*' or '@'.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class Page35{
	public Pagina Padre;
	public char Nombre;
	public char Donde;
	public String Texto,Cadena,Trozo,ElRollo;
	public int AntesE,Idioma,Escala,PosiXG,GrupoG;

	public Page35(char N,Pagina Pag){
		Padre=Pag;
		Nombre=N;
	}

	public void RepTexto(){}

	public void Muestra(){
		Graphics Gim=Padre.getGraphics();
		Cadena=ElRollo;
  		PintaTex(Gim);
		Gim.dispose();
	}

	public String CargaBmp(){
		String Trozo="";
		if(PosiXG>=6){
			PosiXG=0;
			int oo=GrupoG;
			// The draw repeats until the clock gives a group different from the previous one.
			while(oo==GrupoG){
				GrupoG=(int)(Padre.Milis()%24);
			}
		}
		// The remainder is taken on the long clock value, so GrupoG is already in 0..23.
		PosiXG++;
		while(GrupoG<0)GrupoG+=24;
		int XX=GrupoG*6+PosiXG;
		try{
			FileReader ftxt = new FileReader("Datos/PieFoto.txt");
			BufferedReader PTxt=new BufferedReader(ftxt);
			for(int q=0;q<XX;q++) Cadena=Padre.FreadLine(PTxt);
			PTxt.close();
		}catch(IOException EX){}
		Extrae();
		// The image name is the first field up to its first '.'.
		Trozo=Texto.substring(0,Texto.indexOf("."));
		ElRollo=Cadena;
		return Trozo;
	}

	public void PintaTex(Graphics g){
		g.setFont(new Font("TimesRoman",Font.BOLD|Font.ITALIC,16));
		g.setColor(Color.white);
		Extrae();
		String As=Texto;
		Idioma=Padre.Idioma;
		// After the layout flag field, each pass takes the next field, so Idioma 2 leaves Texto on
		// the second field after the flag.
		for(int q=0;q<Idioma;q++) Extrae();
		// A flag starting with "H" centres one line at y 470: the shift applies after the
		// subtraction, giving (640-width)/2.
		if (As.startsWith("H")) g.drawString(Texto,640-g.getFontMetrics().stringWidth(Texto) >> 1,470);
		else Vertical(g);
	}

	public void Extrae(){
		Texto="";int C=0;
		// "a*b@c" gives Texto "a" and leaves Cadena "b@c". Without a separator the whole rest is
		// taken and Cadena becomes empty.
		while(C< Cadena.length() && "*@".indexOf(Cadena.charAt(C))<0){
			Texto+=Cadena.charAt(C);C++;
		}
		if(C<Cadena.length()) Cadena=Cadena.substring(C+1);
		else Cadena="";
	}

	/**
	 * Wraps the text into lines at most 240 px wide, breaking at the last space that fits. Lines
	 * are right-aligned at x 250, starting at y 50 and spaced by font height plus 10.
	 */
	public void Vertical(Graphics g){
		int Lon=Texto.length();
		int A=240,Linea;
		int Y=50;
		String Izq;
		Izq=Texto;
		while (Izq.length()>0) {
			Trozo=Izq;
			Linea=Izq.length();
			if(g.getFontMetrics().stringWidth(Trozo.substring(0,Linea))>A){
				while(g.getFontMetrics().stringWidth(Trozo.substring(0,Linea))>A) Linea=Izq.lastIndexOf(' ',Linea-1);
				Trozo=Izq.substring(0,Linea);
				Izq=Izq.substring(Linea+1);
			}else{
				Trozo=Izq;
				Izq="";
			}
			//alineado a la derecha
			g.drawString(Trozo,A+10-g.getFontMetrics().stringWidth(Trozo),Y);Y+=g.getFontMetrics().getHeight()+10;
		}
	}

	public void Tecla(KeyEvent e){
		switch (e.getKeyCode() ){
			case KeyEvent.VK_CLEAR:
			case KeyEvent.VK_ESCAPE: Pulsa(0,0);break;
		}
	}

	/**
	 * A click, Esc or Clear restores TexBib's earlier state before leaving.
	 */
	public void Pulsa(int qx,int qy){
		Padre.TexBib.Estado=Padre.TexBib.AntesE;
		Padre.TexBib.VerFot=false;
		Padre.Avanza(0xFF);
	}

	public void Parar(int x,int y){
		Padre.PonCursor(false);
	}

}

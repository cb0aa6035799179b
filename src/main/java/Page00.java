/*
 * The basic page: it draws nothing itself, closes the owning Pagina on a click or Escape, and can
 * look up a page number in a help file. DamePanX turns the earlier state AntesE into a
 * two-character code.
 */
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class Page00{

	public Pagina Padre;
	public char Nombre;
	public char Donde;
	public int Idioma,Escala,AntesE,SubPag,NumPag;
	public String Texto;
	public int X=70;
	public int Y=90;
	public int Alto=350;
	public int Ancho=500;

	public Page00(char Nom,Pagina Pag){
		Padre=Pag;
		Nombre=Nom;
	}

	/**
	 * Keeps the last line that starts with Codigo; its value drops the first three characters and
	 * the last one. On an IO error NumPag stays as it was.
	 */
	public void DamePagX(String Codigo){
		try{
			FileReader Fichero = new FileReader ("Datos/Ayudas.Txt");
			BufferedReader Entrada = new BufferedReader(Fichero);
			while((Texto=Padre.FreadLine(Entrada))!=null){
				// A matching line's text from index 3 up to its last character is passed to Val.
				if(Texto.startsWith(Codigo)) NumPag=Padre.Val(Texto.substring(3,Texto.length()-1));
			}
			Entrada.close();
		}catch(IOException EX){
		}
	}

	public void RepTexto(){}

	public void Muestra(){}

	public String DamePanX(){
		String Ayu="";
		// AntesE 3 gives "03". Values without a case give an empty string.
		switch(AntesE){
			case 00: Ayu="00" ; break;
			case 01: Ayu="01" ; break;
			case 03: Ayu="03" ; break;
			case 10: Ayu="10" ; break;
			case 20: Ayu="20" ; break;
			case 30: Ayu="30" ; break;
			case 40: Ayu="40" ; break;
			case 50: Ayu="50" ; break;
			case 60: Ayu="60" ; break;
			case 61: Ayu="61" ; break;
			case 62: Ayu="62" ; break;
			case 63: Ayu="63" ; break;
			case 64: Ayu="64" ; break;
			case 66: Ayu="66" ; break;
			case 68: Ayu="68" ; break;
			case 70: Ayu="70" ; break;
			case 75: Ayu="75" ; break;
			case 80: Ayu="80" ; break;
		}
		return Ayu;
	}


	public String CargaBmp(){ return "Credit";}

	public void Tecla(KeyEvent e){
		switch (e.getKeyCode() ){
			case KeyEvent.VK_ESCAPE:Pulsa(0,0);break;
		}
	}

	public void Pulsa(int qx,int qy){
		// The click position is ignored; any click closes the page.
		Padre.Close();
	}

	public void Parar(int x,int y){
		Padre.PonCursor(false);
	}

	public void CargaPan(){
		Padre.FormPaint();
		Padre.repaint();
	}
}

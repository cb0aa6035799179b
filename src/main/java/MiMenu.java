/*
 * Draws a popup list of menu items inside a 3D border on a Panel and turns a click or key into a
 * call to Padre.Accion with the menu's letter. paint loads the letter's items from
 * Datos/Navegar.txt in the parent's language, picks the start item and screen position from the
 * parent's page Ahora, resizes the panel to fit and draws the items. Tecla moves ItemIndex and
 * repaints. Hiding the panel by Escape, mouse exit or a choice clears Abierto, so the next showing
 * starts over.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;


public class MiMenu extends Panel {
	public char Letra;
	public int XX,YY,Alto,Ancho,ItemIndex;
	public Color Fondo, Plano, ElFon, ElPla;
	public Vector Lineas;
	public Pagina Padre;
	public String Cadena="";
	public int Idioma;
	public Image FotoX;
	public Font Fuente = new Font ("Geneva",Font.PLAIN,10);
	// Set by the first paint of a showing: from then on the keys move ItemIndex.
	boolean Abierto;

	public MiMenu(char txt, Pagina Pap) {
		Lineas = new Vector();
		Letra=txt;
		Padre=Pap;
		setVisible(false);
		// XX,YY is the 3-pixel inset of the item area inside the two 3D frames that paint draws.
		XX = 3; YY = 3;Ancho = 4; Alto = 4;
		Fondo=Color.white;
		Plano=Color.black;
		ElFon=new Color(0,0,128);
		ElPla=Color.white;
		setBounds(0, 0, 1, 1);
		addMouseMotionListener(new MouseMotionListener(){
				public void mouseMoved(MouseEvent evt) {evt.consume();}
				public void mouseDragged(MouseEvent evt) {evt.consume();}
		});
		addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent evt){}
			public void mouseEntered(MouseEvent evt){setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}
			// Leaving the panel with the mouse closes the menu.
			public void mouseExited(MouseEvent evt){setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));setVisible(false);}
			public void mousePressed(MouseEvent evt){}
			public void mouseReleased(MouseEvent evt){Pulsa(evt.getX(),evt.getY());}
		});
		setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
		setSize(104,4);
	}

	public void Cajita(Graphics g,int P1,int P2,int P3,int P4,Color c){
		int[] x={P1,P3,P3,P1};
		int[] y={P2,P2,P4,P4};
		g.setColor(c);
		g.fillPolygon(x,y,4);
	}

	/**
	 * Fills the box, then draws the top and left edges 48 darker and the bottom and right edges 48
	 * lighter so it looks raised; Dentro3D swaps them to look sunken. Each component plus or minus
	 * 48 must stay within 0..255: paint's 144,151,207 gives 96,103,159 and 192,199,255.
	 */
	public void Cajita3D(Graphics G,int P1,int P2,int P3,int P4,int Col1,int Col2,int Col3){
		int R1,R2,R3;
		int[] x={P1,P3+1,P3+1,P1};
		int[] y={P2,P2,P4+1,P4+1};
		G.setColor(new Color(Col1,Col2,Col3));
		G.fillPolygon(x,y,4);
		R1=Col1-48;R2=Col2-48;R3=Col3-48;
		G.setColor(new Color(R1,R2,R3));
		G.drawLine(P1+1,P2,P3-1,P2);
		G.drawLine(P1,P2+1,P1,P4-1);
		R1=Col1+48;R2=Col2+48;R3=Col3+48;
		G.setColor(new Color(R1,R2,R3));
		G.drawLine(P1+1,P4,P3-1,P4);
		G.drawLine(P3,P2+1,P3,P4-1);
	}

	public void Dentro3D(Graphics G,int P1,int P2,int P3,int P4,int Col1,int Col2,int Col3){
		int R1,R2,R3;
		int[] x={P1,P3+1,P3+1,P1};
		int[] y={P2,P2,P4+1,P4+1};
		G.setColor(new Color(Col1,Col2,Col3));
		G.fillPolygon(x,y,4);
		R1=Col1+48;R2=Col2+48;R3=Col3+48;
		G.setColor(new Color(R1,R2,R3));
		G.drawLine(P1+1,P2,P3-1,P2);
		G.drawLine(P1,P2+1,P1,P4-1);
		R1=Col1-48;R2=Col2-48;R3=Col3-48;
		G.setColor(new Color(R1,R2,R3));
		G.drawLine(P1+1,P4,P3-1,P4);
		G.drawLine(P3,P2+1,P3,P4-1);
	}

	public String Recorta(String Cad){
		int Lon = Cad.length();
		while (Cad.charAt(Lon-1)==' ') Lon--;
		return Cad.substring(0,Lon);
	}

	public void paint(Graphics g) {
		// Items are reloaded when none are loaded yet or when the parent's language has changed
		// since the last load.
		if (Lineas.size()<1 | Idioma!=Padre.Idioma){
			int entra=0,desde,hasta;
			switch (Letra){
				case 'I': desde=8;hasta=13;break;
				case 'P': desde=1;hasta=7;break;
				default:  desde=14;hasta=15;
			}
			Idioma=Padre.Idioma;
			try {
				Lineas.removeAllElements();
				FileReader Cabeceras = new FileReader("Datos/Navegar.txt");
				BufferedReader CabFile = new BufferedReader(Cabeceras);
				while((Cadena=Padre.FreadLine(CabFile))!=null){
					entra++;
					// Each line holds 30 characters per language, so Idioma 2 takes characters 30
					// to 59, and each line in range must be at least Idioma*30 long.
					if (entra>=desde & entra<=hasta)
						Lineas.addElement(Recorta(Cadena.substring((Idioma-1)*30,Idioma*30)));
				}
				CabFile.close();
			} catch (IOException e){}
		}
		switch (Letra){
			case 'P' :
				// The highlighted item (set when the menu opens) and the popup position both depend
				// on the current page Ahora. Values not listed leave the previous ItemIndex and
				// location unchanged.
				if (!Abierto) switch (Padre.Ahora){
					case 20	 :
					case 30	 : ItemIndex=1;break;
					case 40	 : ItemIndex=0;break;
					case 50	 : ItemIndex=2;break;
					case 66  :
					case 68	 :
					case 60	 :
					case 61	 :
					case 64	 :
					case 62	 :
					case 63	 : ItemIndex=3;break;
					case 80	 : ItemIndex=4;break;
					case 70	 : ItemIndex=5;break;
				}
				switch (Padre.Ahora){
					case 20	 : setLocation(429,9+50);break;
					case 60	 : setLocation(458,9+50);break;
					case 61	 : setLocation(420,9+50);break;
					case 30	 : setLocation(179,9+50);break;
					case 40	 : setLocation(204,9+50);break;
					case 50	 : setLocation(160,9+50);break;
					case 66  :
					case 68	 : setLocation(408,9+50);break;
					case 64	 : setLocation(181,9+50);break;
					case 62	 :
					case 63	 : setLocation(420,9+50);break;
					case 70	 : setLocation(393,9+50);break;
					case 80	 : setLocation(135,9+50);break;
				}
				break;
			case 'K' :
				// The K menu always opens on its first item and has positions only for pages 70
				// and 30.
				if (!Abierto) ItemIndex=0;
				switch (Padre.Ahora){
					case 70	 : setLocation(508,59);break;
					case 30	 : setLocation(298,59);break;
				}
				break;
			case 'I' :
				// The language menu opens on item Idioma-1, so language 1 highlights the first
				// row.
				if (!Abierto) ItemIndex=Padre.Idioma-1;
				switch (Padre.Ahora){
					case 20	 : setLocation(505,59);break;
					case 63	 :
					case 62	 :
					case 61	 : setLocation(504,59);break;
					case 60	 : setLocation(536,59);break;
					case 66  :
					case 68	 : setLocation(495,59);break;
					case 64	 : setLocation(258,59);break;
					case 30	 : setLocation(260,59);break;
					case 40	 : setLocation(283,59);break;
					case 50	 : setLocation(241,59);break;
					case 70	 : setLocation(472,59);break;
					case 80	 : setLocation(211,59);break;
				}
				break;
		}
		Abierto=true;
		int c;
		// Size comes from the items: the widest string plus 4, and 16 pixels per item, plus 6 for
		// the 3-pixel border on each side; five items give an area 80 high in a panel 86 high.
		Ancho = 0;Alto = 0;
		g.setFont(Fuente);
		for (int i=0;i<Lineas.size();i++){
			if ((c = g.getFontMetrics().stringWidth((String) Lineas.elementAt(i))) > Ancho) Ancho = c;
		}
		Ancho+=4;
		Alto = 16 * ( Lineas.size() );
		setSize(Ancho+6,Alto+6);
		setVisible(true);
		g.setColor(Color.blue);
		g.clearRect(0,0,Ancho,Alto);
		Cajita3D(g,XX-3,YY-3,XX+Ancho+2,YY+Alto+2,144,151,207);
		g.setColor(Color.black);
		Dentro3D(g,XX-1,YY-1,XX+Ancho,YY+Alto,144,151,207);
		Cajita(g,XX,YY,XX+Ancho,YY+Alto,Color.black);
		Interior(g);
	}

	public void Interior(Graphics g){
		int i=-1;
		String Capis;
		// Rows are counted from Alto and drawn only if they also exist in Lineas. Row i has its
		// baseline at i*16+13, and only ItemIndex is drawn in ElPla.
		while(i<Alto/16-1){
			i++;
			if (Lineas.size()>i){
				Capis = (String) Lineas.elementAt(i);
				g.setColor (i==ItemIndex?ElPla:new Color(192,192,192));
				g.drawString(Capis, XX+3,(i*16)+10+3);
			}
		}
	}

	public void Limpia(){
		Lineas.removeAllElements();
	}

	public void setVisible(boolean b){
		if (!b) Abierto=false;
		super.setVisible(b);
	}
	
	public void Accion(){
		setVisible(false);
		Padre.Accion(Letra);
	}
		
	public void Subir(){
		if (ItemIndex>0) ItemIndex--;
		repaint(XX,YY,Ancho,Alto);
	}

	public void Bajar(){
		// Alto/16-1 is the last row index, so Down stops there and End jumps there.
		if (ItemIndex<Alto/16-1) ItemIndex++;
		repaint(XX,YY,Ancho,Alto);
	}

	public void Primero(){
		ItemIndex=0;
		repaint(XX,YY,Ancho,Alto);
	}

	public void Ultimo(){
		ItemIndex=Alto/16-1;
		repaint(XX,YY,Ancho,Alto);
	}
	
	public void Salir(){
		setVisible(false);
	}
	
	public void Tecla(KeyEvent tecla) {
		switch(tecla.getKeyCode()){
			case KeyEvent.VK_ENTER:
				Accion();
				return;
			case KeyEvent.VK_UP:
				Subir();
				return;
			case KeyEvent.VK_DOWN:
				Bajar();
				return;
			case KeyEvent.VK_HOME:
				Primero();
				return;
			case KeyEvent.VK_END:
				Ultimo();
				return;
			case KeyEvent.VK_ESCAPE:
				Salir();
				return;
		}
		getToolkit().beep();
	}

	public void Pulsa(int Px,int Py){
		// Only releases above the bottom of the item area count. The row is (Py-3)/16 with integer
		// division, so Py=40 picks row 2, and Py from 0 to 2 also gives row 0.
		if (Py<YY+Alto){
			ItemIndex=(Py-YY)/16;
			repaint(XX,YY,Ancho,Alto);
			Accion();
			}
	}
}

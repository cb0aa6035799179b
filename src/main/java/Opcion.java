/*
 * A popup list panel that scrolls and works like a button group with a scrollbar. It draws a
 * raised frame with an arrow above and an arrow below a white list area of 16-pixel rows. TopeI is
 * the first visible entry and Indice is the highlighted row within the window. Holding the mouse
 * on an arrow starts a RelojX thread that queues Ejecuta every 100 ms, which calls Subir or Bajar.
 * A press and release inside the list picks a row instead, and so does Enter through Tecla. Accion
 * then hides the panel and passes Letra to the owning Pagina.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/*
La interface Opcion es un panel independiente que emula
a un buttongroup con scrollbar.
Se comporta como un Panel.
*/
public class Opcion extends Panel{
	/**
	 * X,Y place the list area inside the panel at (4,12). TopeS is the last visible entry and is
	 * recomputed by each Interior. Indice is -1 while no entry exists.
	 */
	public int X,Y,Alto,Ancho,TopeS,TopeI,Indice=-1;
	public char Letra;
	public Vector Lineas=new Vector();
	public Pagina Padre;
	/**
	 * Fondo and Plano colour ordinary rows. ElFon and ElPla colour the highlighted row.
	 */
	public Color Fondo,Plano,ElFon,ElPla;
	/**
	 * 'S' scrolls up, 'B' scrolls down and ' ' stops; each tick reads it through Ejecuta.
	 */
	public char Subes=' ';
	public RelojX Reloj;
	/**
	 * Set on press and cleared on release, so a release without a press inside this panel picks
	 * nothing.
	 */
	public boolean EnMarcha=false;

   //class Lista
    class Lista{
		public String  Texto;             //nombre del titulo
		public Lista( String a ){ Texto=a; } //asigna
	}

	public Opcion(char Letra,Pagina Dueño,int Xx,int Yy,int Ancx,int Alta) {
		this.Letra=Letra;
		Padre=Dueño;
		// The panel is 4 px wider on each side, 12 px taller above and 11 px below the list,
		// making room for the arrows. For Xx=100, Yy=50, Ancx=120 and Alta=96 the bounds are
		// (96,38,128,119), which hold 6 rows.
		setBounds(Xx-4,Yy-12,Ancx+8,Alta+23);
		X=4;
		Y=12;
		Ancho=Ancx;
		Alto=Alta;
		Fondo=Color.white;
		Plano=Color.black;
		ElFon=new Color(0,0,128);
		ElPla=Color.white;
		setVisible(false);
      addMouseMotionListener(new java.awt.event.MouseMotionListener(){
         public void mouseDragged(java.awt.event.MouseEvent e){
            e.consume();
         }
         public void mouseMoved(java.awt.event.MouseEvent e){
            e.consume();
         }
      });
		addMouseListener(new java.awt.event.MouseListener(){
			public void mouseClicked(java.awt.event.MouseEvent e){ }
			public void mouseEntered(java.awt.event.MouseEvent e){
				Padre.PonCursor(true);
			}
			// Leaving the panel closes the popup without a choice.
			public void mouseExited(java.awt.event.MouseEvent e){
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				setVisible(false);
			}
			public void mousePressed(java.awt.event.MouseEvent e){
				DaCuerda(e.getY());
				EnMarcha=true;
			}
			public void mouseReleased(java.awt.event.MouseEvent e){
				// A release that ends an arrow hold only stops the timer; the scrolling already
				// happened on the ticks.
				if(Reloj!=null){Reloj.stop();Reloj=null;}
				else if(EnMarcha) Pulsa(e.getX(),e.getY());
				e.consume();
				EnMarcha=false;
			}
		});
	}

	//PA el reloj
	public void Ejecuta(){
		// Called on the event thread at each tick of the timer; with Subes ' ' it does nothing.
		if(Subes=='S') Subir();
		else if(Subes=='B') Bajar();
	}

	/**
	 * q is in panel coordinates. With Y=12 and Alto=96, q=5 gives 'S', q=108 gives 'B' and q=50
	 * gives ' '. An existing timer is reused rather than doubled.
	 */
	public void DaCuerda (int q) {
		if(q<Y | q >= (Y+Alto)){
			if(q<Y) Subes='S';
			else Subes='B';
			if(Reloj==null) Reloj=new RelojX(this);
		}else Subes=' ';
	}

	public void Cajita(Graphics g,int Xa,int Ya,int Xb,int Yb,Color c) {
		int Xx[]={Xa,Xb,Xb,Xa};
		int Yy[]={Ya,Ya,Yb,Yb};
		g.setColor(c);
		g.fillPolygon(Xx,Yy,4);
	}

	/**
	 * Raised box: the top-left edges are 48 darker and the bottom-right edges 48 lighter. Each
	 * component must stay within 48..207 or the Color constructor throws IllegalArgumentException.
	 */
	public void Cajita3D(Graphics g,int Xa,int Ya,int Xb,int Yb,int r,int gg,int b) {
		int Xx[]={Xa,Xb+1,Xb+1,Xa};
		int Yy[]={Ya,Ya,Yb+1,Yb+1};
		g.setColor(new Color(r,gg,b));
		g.fillPolygon(Xx,Yy,4);
		g.setColor(new Color(r-48,gg-48,b-48));
		g.drawLine(Xa+1,Ya,Xb-1,Ya);
		g.drawLine(Xa,Ya+1,Xa,Yb-1);
		g.setColor(new Color(r+48,gg+48,b+48));
		g.drawLine(Xa+1,Yb,Xb-1,Yb);
		g.drawLine(Xb,Ya+1,Xb,Yb-1);
	}

	/**
	 * Sunken box: the same edges as Cajita3D with the light and dark sides swapped.
	 */
	public void Dentro3D(Graphics g,int Xa,int Ya,int Xb,int Yb,int r,int gg,int b) {
		int[] Xx={Xa,Xb+1,Xb+1,Xa};
		int[] Yy={Ya,Ya,Yb+1,Yb+1};
		g.setColor(new Color(r,gg,b));
		g.fillPolygon(Xx,Yy,4);
		g.setColor(new Color(r+48,gg+48,b+48));
		g.drawLine(Xa+1,Ya,Xb-1,Ya);
		g.drawLine(Xa,Ya+1,Xa,Yb-1);
		g.setColor(new Color(r-48,gg-48,b-48));
		g.drawLine(Xa+1,Yb,Xb-1,Yb);
		g.drawLine(Xb,Ya+1,Xb,Yb-1);
	}

	public void Flecha3D(Graphics g,int Xa,int Ya,int Xb,int Yb,int Xc,int Yc,int r,int gg,int b) {
		int Xx[]={Xa,Xb,Xc};
		int Yy[]={Ya,Yb,Yc};
		g.setColor(new Color(r,gg,b));
		g.fillPolygon(Xx,Yy,3);
		g.setColor(new Color(r+48,gg+48,b+48));
		g.drawLine(Xa,Ya,Xb,Yb);
		g.drawLine(Xb,Yb,Xc,Yc);
		g.setColor(new Color(r-48,gg-48,b-48));
		g.drawLine(Xc,Yc,Xa,Ya);
	}

	public void Flecha(Graphics g,int Xa,int Ya,int Xb,int Yb,int Xc,int Yc,Color c) {
		int Xx[]={Xa,Xb,Xc};
		int Yy[]={Ya,Yb,Yc};
		g.setColor(c);
		g.fillPolygon(Xx,Yy,3);
	}

	public void update(Graphics g){
		repaint();
	}

	public void paint(Graphics g) {
		Cajita3D(g,X-3,Y-12,X+Ancho+2,Y+Alto+11,144,151,207);
		g.setColor(Color.black);
		Dentro3D(g,X-1,Y-1,X+Ancho,Y+Alto+1,144,151,207);
		Cajita(g,X,Y,X+Ancho,Y+Alto,Color.white);
		// dX is half the arrow width and rX its centre. The top arrow's apex is at Y-11 and the
		// bottom arrow's apex at Y+Alto+10.
		int dX=(Ancho+2)/2,rX=X+dX-2,rY=Y-11;
		Flecha3D(g,rX-dX+1,rY+9,rX+dX+1,rY+9,rX+1,rY,48,205,128);
		int rY2=Y+Alto+10;
		Flecha3D(g,rX-dX+1,rY2-9,rX+dX+1,rY2-9,rX+1,rY2,48,205,128);
		g.setClip(X,Y,Ancho-1,Alto-1);
		// Interior draws through its own Graphics, so the scrolling methods can refresh the rows
		// without a full paint.
		Interior();
	}

	public void Interior() {
		Graphics g=this.getGraphics();
		// Alto/16 rows are visible. With Alto=96, TopeI=2 and 5 entries, TopeS becomes 7 and is
		// clamped to 4, so rows 0..2 show entries 2..4 and rows 3..5 stay blank. With an empty
		// list TopeS is -1 and no text is drawn.
		TopeS=TopeI+Alto/16-1;
		if(TopeS>=Lineas.size())TopeS=Lineas.size()-1;
		for(int q=0;q<= Alto/16-1;q++) {
			Cajita(g,X+1,Y+q*16+1,X+Ancho-1,Y+q*16+15,(q==Indice?ElFon:Fondo));
			if(q<=TopeS-TopeI) {
				String Cadena=((Lista)Lineas.elementAt(q+TopeI)).Texto;
				g.setColor(q==Indice?ElPla:Plano);
				g.drawString(Cadena,X+2,Y+q*16+13);
			}
		}
		g.dispose();
	}

	public void PonOtro(String Cadena) {
		Lineas.addElement(new Lista(Cadena));
		// The first entry added becomes highlighted.
		if(Indice<0)Indice=0;
	}

	public String DameElTexto() {
		String S="";
    	// The chosen entry is at position TopeI+Indice; nothing selected gives an empty string.
    	if(Indice>=0) S=((Lista)Lineas.elementAt(Indice+TopeI)).Texto;
		return S;
	}

	public void Limpia() {
		Lineas.removeAllElements();
		Indice=-1;
		TopeI=0;
	}

	public void Accion() {
		setVisible(false);
		Padre.Accion(Letra);
	}

	public void Subir() {
		// At the top row the window scrolls instead, and TopeI never drops below 0.
		if(Indice>0)Indice--;
		else TopeI--;
		if(TopeI<0)TopeI=0;
		Interior();
	}

	public void Bajar() {
		// With 10 entries, 6 rows, TopeI=0 and Indice=5, Indice becomes 6 and the window shifts to
		// TopeI=1 with Indice=5. At TopeI=4 the first loop pulls Indice back, so it stops at the
		// last entry.
		Indice++;
		while(TopeI+Indice>=Lineas.size())Indice--;
		while(Indice>=Alto/16){TopeI++;Indice--;}
		Interior();
	}

	public void Primero() {
		Indice=0;
		Interior();
	}

	public void Ultimo() {
		// This uses TopeS from the last Interior, so it reaches the last visible row, not the last
		// entry.
		Indice=TopeS-TopeI;
		Interior();
	}

	public void Salir() {
		setVisible(false);
	}

	public void Pulsa(int q,int r) {
		if  (r< Y) Subir();
		else if   (r< Y+Alto) {
			// With Y=12 and r=45, (45-12)/16 gives row 2. The row is clamped to the last filled
			// row before the choice is reported.
			Indice= (r - Y)/16;
			if(Indice>TopeS-TopeI)Indice=TopeS-TopeI;
			Interior();
			Accion();
		}
		else Bajar();
	}

	public int ItemIndex() {
		if(Indice<0) return -1;
		return TopeI+Indice;
	}

	public void ItemIndex(int q) {
		// Puts entry q in the top row and highlights it; a negative q clears the selection.
		Indice=(q<0 ? -1 : 0);
		TopeI=(q<0 ? 0 : q);
	}

	public void Tecla(KeyEvent e) {
		switch (e.getKeyCode() ) {
			case KeyEvent.VK_ENTER:Accion();break;
			case KeyEvent.VK_UP:Subir();break;
			case KeyEvent.VK_DOWN:Bajar();break;
			case KeyEvent.VK_HOME:Primero();break;
			case KeyEvent.VK_END:Ultimo();break;
			case KeyEvent.VK_ESCAPE:Salir();break;
		}
	}

   //class emula Reloj
	class RelojX implements Runnable {
		private Thread myThread; // Thread end keep animating
		/**
		 * Milliseconds slept between ticks.
		 */
		private int delay = 100;
   		private Opcion Boton;
		public RelojX(Opcion Botoncillo) {
   			Boton=Botoncillo;
			myThread = new Thread(this); // Create thread & start the thread running
			myThread.start();
		}
		public void reset(){delay=100;}
		// A new thread when the old one has ended or was stopped; a live one already ticks.
		public void start(){
			if(!myThread.isAlive() | myThread.isInterrupted()){myThread = new Thread(this);myThread.start();}
		}
		public void resume(){
			myThread.resume();
		}
		public void run() {
			// stop's interrupt makes sleep throw and the loop return. An interrupt arriving
			// between sleeps makes the next sleep throw at once.
			while (true) {
				try {
					Thread.sleep(delay);
					// The tick runs on the event thread, where the keys and clicks move the same rows.
					java.awt.EventQueue.invokeLater(Boton::Ejecuta);
					if(delay==300)delay=100;
				}
				catch (InterruptedException e) {
					return;
				}
			}
   		}
		public void stop(){
			myThread.interrupt();
		}
		public void destroy(){
			stop();
		}
	}//RELOJ X
}

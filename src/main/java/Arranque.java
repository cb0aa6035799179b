/*
 * Starts the program with a small hidden frame that serves as a launcher: main shows it, an
 * activation event makes it open a Pagina bound to itself and hide again, and closing it disposes
 * it and ends the process.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class Arranque extends Frame{
	public Arranque(){
		setLayout(new BorderLayout(0,0));
		setVisible(false);
		setSize(104,1);
		setBackground(new Color(0xcccccc));
		addWindowListener(new SymWindow(this));
    }
	
	public Arranque(String title) {
		this();
		setTitle(title);
	}

	/**
	 * Each showing first places the frame at (50,50).
	 */
	public void setVisible(boolean b) {
		if(b) {
			setLocation(50, 50);
		}
        super.setVisible(b);
	}

	static public void main(String args[]){(new Arranque()).setVisible(true);}
	
	/**
	 * The size is read before super.addNotify because insets are only known once the peer exists;
	 * the frame then grows by the insets so its content keeps that size, and children shift by the
	 * top-left inset, once only thanks to fComponentsAdjusted.
	 */
	public void addNotify(){
		Dimension d = getSize();
		super.addNotify();
		if(fComponentsAdjusted) return;
		setSize(insets().left + insets().right + d.width, insets().top + insets().bottom + d.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++) {
			Point p = components[i].getLocation();
			p.translate(insets().left, insets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}
	
    boolean fComponentsAdjusted = false;
	
    void Arranque_windowClosing(WindowEvent event) {setVisible(false);dispose();System.exit(0);}

	 void Arranque_windowActivated(WindowEvent event) {
			Pagina Nuevo = new Pagina(this);
			Nuevo.setVisible(true);
			setVisible(false);
		}
     
 /**
  * Routes window events to the frame's handlers only when the frame itself is the event source.
  */
 static class SymWindow extends WindowAdapter {
	 	private Arranque arranque;
	 	public void windowActivated(WindowEvent event) {
	 		Object object = event.getSource();
	 		if (object == arranque) arranque.Arranque_windowActivated(event);
	 	}
		public void windowClosing(WindowEvent event) {
			Object object = event.getSource();
			if (object == arranque) arranque.Arranque_windowClosing(event);
		}
        SymWindow(Arranque adaptee) {this.arranque  = adaptee;}
    }
}

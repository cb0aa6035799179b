/*
 * Shows two lists side by side, each loaded from its own text file in the current language folder,
 * and lets the user pick a row by mouse or keyboard. Actual tells which list is active: its
 * selected row is drawn navy and the other list's selected row gray. Idioma stores the language
 * the lists were loaded in, and any repaint reloads them when Padre's language differs. Choosing a
 * row through Accion stores the row and a text file name in Padre and moves to a page chosen by
 * the list.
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

public class Page62 {

public Vector Linea1 = new Vector(), Linea2 = new Vector();
public Pagina Padre;
public RandomAccessFile F;
/**
 * Each list box is 220 wide and 240 high, room for 15 rows of 16 pixels; Index1 and Index2 are the
 * selected rows.
 */
public int Actual=1, Idioma, X1=100, Y1=140, Ancho1=220, Alto1=240, Index1, X2=375, Y2=140, Ancho2=220, Alto2=240, Index2;
public String Texto="";

public Page62 (char Juego, Pagina P) {
 Padre = P;
} 

public void Muestra () {
 if (Idioma != Padre.Idioma) Carga();
 Interior1();
 Interior2();
}

public void Carga () {

 String Dir = Padre.Dame2Id();
 String nombre = Dir+"41ig01.txt";

 // Both lists are cleared before reading, so a file that cannot be read leaves its list empty
 // rather than stale.
 Linea1.removeAllElements();
 Linea2.removeAllElements();

 FileReader Lector;
 BufferedReader Buffer;
 try{
  Lector = new FileReader(nombre);
  Buffer = new BufferedReader(Lector);
  while ((Texto=Padre.FreadLine(Buffer)) != null) {
   Linea1.addElement(Texto);
  }
  Buffer.close();
 } catch (IOException e) {
 }

 nombre = Dir+"41ih01.txt";

 try{
  Lector = new FileReader(nombre);
  Buffer = new BufferedReader(Lector);
  while ((Texto=Padre.FreadLine(Buffer)) != null) {
   Linea2.addElement(Texto);
  }
  Buffer.close();
 } catch (IOException e) {
 }

 // Idioma is updated even after a read error, so a failed load is not retried because of a
 // language change.
 Idioma = Padre.Idioma;
}
  


public void Interior1 () {


  // An empty list also triggers a reload, so a missing file is read again on every paint.
  if ((Linea1.size()==0) | (Idioma != Padre.Idioma)) Carga();

  Graphics g = Padre.getGraphics();
  g.setFont(Padre.Indices);
  g.setClip(X1,Y1,Ancho1,Alto1);

  String linea;
  for (int i=0; i<15 ;i++) {
    if (Actual==1) {
      g.setColor ( i==Index1 ? new Color(0,0,128) : Color.white);
    } else {
      g.setColor ( i==Index1 ? Color.gray : Color.white);
    }
    // Row i fills from Y1+16*i with its text baseline 13 pixels lower; for row 2 that is a fill at
    // 172 and text at 185.
    g.fillRect(X1,Y1+i*16,Ancho1,16);
    // Rows past the end of the list are drawn as blank white bars.
    if (i < Linea1.size()) {
      linea = (String)Linea1.elementAt(i);
      g.setColor(i==Index1?Color.white:Color.black);
      g.drawString(linea,X1,Y1+i*16+13);
    }
  }
  g.dispose();
}


public void Interior2 () {

  if ((Linea2.size()==0) | (Idioma != Padre.Idioma)) Carga();

  Graphics g = Padre.getGraphics();
  g.setFont(Padre.Indices);
  g.setClip(X2,Y2,Ancho2,Alto2);

  String linea;
  for (int i=0; i<15 ;i++) {
    if (Actual==2) {
      g.setColor ( i==Index2 ? new Color(0,0,128) : Color.white);
    } else {
      g.setColor ( i==Index2 ? Color.gray : Color.white);
    }
    g.fillRect(X2,Y2+i*16,Ancho2,16);
    if (i < Linea2.size()) {
      linea = (String)Linea2.elementAt(i);
      g.setColor(i==Index2?Color.white:Color.black);
      g.drawString(linea,X2,Y2+i*16+13);
    }
  }
  g.dispose();

}



public void Accion () {

  Padre.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

  String Temporal = "";

  // Row 6 of the first list opens no page, so the cursor goes back at once.
  if ((Actual==1) & (Index1==6)) {
    Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  } else {

    // The target page is 61 for the first list and 63 for the second.
    Padre.Comando = Actual==1 ? Index1 : Index2;

    Padre.Histor.TipoX = Actual;
    // The name is the language folder, 41T, G or H for the list, the result of Numero on the row
    // and .TXT.
    Padre.Histor.Fichero = Padre.Dame2Id()+"41T"+(Actual==1?"G":"H")+Padre.Numero(Actual==1?Index1:Index2)+".TXT";
    Padre.Avanza(61+2*(Actual-1));
  }
 
}


public void Subir () {

  if (Actual==1) {
    if (Index1>0) {
      Index1--;
      Interior1();
    }
  } else {
    if (Index2>0) {
      Index2--;
      Interior2();
    }
  }

}


public void Bajar () {

  if (Actual==1) {
    // Stops at the last row that holds text.
    if (Index1<Linea1.size()-1) {
      Index1++;
      Interior1();
    }
  } else {
    if (Index2<Linea2.size()-1) {
      Index2++;
      Interior2();
    }
  }

}


public void Primero () {

  if (Actual==1) {
    Index1 = 0;
    Interior1();
  } else {
    Index2 = 0;
    Interior2();
  }

}


public void Ultimo () {

  if (Actual==1) {
    // An empty list gives -1, which matches no row, so nothing is highlighted.
    Index1 = Linea1.size()-1;
    Interior1();
  } else {
    Index2 = Linea2.size()-1;
    Interior2();
  }

}

public boolean EstaEn (int Xp, int Yp, int X, int Y, int W, int H) 
 { 
   // The right and bottom edges are excluded.
   return (Xp>=X&Xp<X+W&Yp>=Y&Yp<Y+H);
 }


public void Pulsa (int Xp, int Yp) {

  if (EstaEn(Xp,Yp,X1,Y1,Ancho1,Alto1)) {
    // The row is (Yp-Y1)/16, so Yp 200 gives row 3; clicks below the last loaded row fall through
    // to the button checks.
    if ((Yp-Y1)/16<Linea1.size()) {
      Actual=1;
      Index1 = (Yp - Y1)/16;
      // Repainting first shows the new selection before Accion leaves the page.
      Muestra();
      Accion();
      return;
    }
  }

  if (EstaEn(Xp,Yp,X2,Y2,Ancho2,Alto2)) {
    if ((Yp-Y2)/16<Linea2.size()) {
      Actual=2;
      Index2 = (Yp - Y2)/16;
      Muestra();
      Accion();
      return;
    }
  }

  if (EstaEn(Xp,Yp,433,27,15,17)) { Padre.Avanza(255); return; }
  if (EstaEn(Xp,Yp,451,27,15,17)) { Padre.Avanza(254); return; }
  if (EstaEn(Xp,Yp,482,15,31,34)) { Padre.MPagina.setVisible(true); return; }
  if (EstaEn(Xp,Yp,520,15,31,34)) { Padre.MIdioma.setVisible(true); return; }
  if (EstaEn(Xp,Yp,561,15,25,34)) { Padre.Ayuda(); return; }
  if (EstaEn(Xp,Yp,592,15,31,34)) { Padre.CambiaEscala(); return; } 
}


public void Sobre (int Xp, int Yp) {
 // True is passed over any button or a row that holds text, using the same tests as Pulsa.
 Padre.PonCursor
 (EstaEn(Xp,Yp,433,27,15,17)|EstaEn(Xp,Yp,451,27,15,17)|EstaEn(Xp,Yp,482,15,31,34)|EstaEn(Xp,Yp,520,15,31,34)|EstaEn(Xp,Yp,561,15,25,34)|EstaEn(Xp,Yp,592,15,31,34)
 |(EstaEn(Xp,Yp,X1,Y1,Ancho1,Alto1)&(Yp-Y1)/16<Linea1.size())
 |(EstaEn(Xp,Yp,X2,Y2,Ancho2,Alto2)&(Yp-Y2)/16<Linea2.size()));
}



public void Cambia () {

  // Alternates between 1 and 2; Muestra repaints both lists so the navy and gray highlights swap.
  Actual++;
  if (Actual>2) Actual=1;
  Muestra();

}

public void Tecla (KeyEvent evt) {

  switch (evt.getKeyCode()) {

    case KeyEvent.VK_UP: Subir(); break;   
	case KeyEvent.VK_DOWN: Bajar(); break;
	case KeyEvent.VK_HOME: Primero(); break;
	case KeyEvent.VK_END: Ultimo(); break;
	// Left and right arrows both switch the active list, as there are only two.
	case KeyEvent.VK_LEFT:
	case KeyEvent.VK_RIGHT: Cambia(); break;
	case KeyEvent.VK_ENTER: Accion(); break;
 
  }

}


}

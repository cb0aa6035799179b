/*
 * Tracks the pointer over a page with four picture zones and five buttons, and turns clicks into
 * page changes. Sobre runs on movement: it sets the cursor and, through PonEn, draws the zone's
 * highlight image over the zone under the pointer. Z holds the highlighted zone, so a repaint
 * happens only when the zone changes. Pulsa sets Tipo to 1, which makes PonEn redraw even on the
 * same zone, and sends clicks on zones or buttons to Padre.
 */
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

public class Page60 {

public Pagina Padre;
public int Idioma, X, Y, Z, Tipo;
public boolean Visto;

public Page60 (Pagina P) {  
 Padre = P;
 Z=0;
 Visto = false;
}

public void Sobre (int Xp, int Yp) {
  // Visto covers all nine rectangles (four zones and five buttons), so it chooses the cursor even
  // when no zone is hit.
  Visto = Padre.EstaEn(Xp,Yp,54,48,222,169) | Padre.EstaEn(Xp,Yp,388,52,200,168)
        | Padre.EstaEn(Xp,Yp,73,265,187,157) | Padre.EstaEn(Xp,Yp,422,262,139,174)
        | Padre.EstaEn(Xp,Yp,466,27,15,17) | Padre.EstaEn(Xp,Yp,483,27,15,17)
        | Padre.EstaEn(Xp,Yp,515,15,31,34) | Padre.EstaEn(Xp,Yp,553,15,31,34)
        | Padre.EstaEn(Xp,Yp,595,15,25,34);
  Padre.PonCursor(Visto);
  // Tipo 0 lets PonEn skip redrawing while the pointer stays in the zone already shown.
  Tipo=0;
  if (Padre.EstaEn(Xp,Yp,54,48,222,169) ) PonEn(1);
  if (Padre.EstaEn(Xp,Yp,388,52,200,168) ) PonEn(2);
  if (Padre.EstaEn(Xp,Yp,73,265,187,157) ) PonEn(3);
  if (Padre.EstaEn(Xp,Yp,422,262,139,174) ) PonEn(4);
  // Off every zone and button, PonEn(0) clears the highlight and sets Z back to 0.
  if (!Visto) PonEn(0);
 }



public void Pulsa (int Xp, int Yp) {
  Visto = false;
  Tipo = 1;
  if (Padre.EstaEn(Xp,Yp,54,48,222,169)) VeteA(1);
  else if (Padre.EstaEn(Xp,Yp,388,52,200,168)) VeteA(2);
  else if (Padre.EstaEn(Xp,Yp,73,265,187,157)) VeteA(3);
  else if (Padre.EstaEn(Xp,Yp,422,262,139,174)) VeteA(4);
  else if (Padre.EstaEn(Xp,Yp,466,27,15,17)) Padre.Avanza(255);
  else if (Padre.EstaEn(Xp,Yp,483,27,15,17)) Padre.Avanza(254);
  else if (Padre.EstaEn(Xp,Yp,515,15,31,34)) Padre.MPagina.setVisible(true);
  else if (Padre.EstaEn(Xp,Yp,553,15,31,34)) Padre.MIdioma.setVisible(true);
  else if (Padre.EstaEn(Xp,Yp,595,15,25,34)) Padre.Ayuda();
  if (!Visto) VeteA(0);
  // The wait cursor is set after dispatch, whichever branch ran.
  Padre.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
}


/**
 * Zone numbers 1 to 4 map to even targets 62 to 68; any other value, such as the 0 from Pulsa,
 * does nothing.
 */
public void VeteA (int a) {

 switch (a) {
  case 1: Padre.Avanza(62); break;
  case 2: Padre.Avanza(64); break;
  case 3: Padre.Avanza(66); break;
  case 4: Padre.Avanza(68); break;
 }

}


public void PonEn (int a) {

  if ((a != Z) | (Tipo==1)) {
    // The old zone must be repainted before Z changes, because RePinta reads Z; moving from zone 1
    // to 3 repaints 54,48,222,169 and then draws L04B3 at 73,265.
    RePinta();
    Z=a;    
    switch (a) {      
     case 1: Carga(a,"L04B1");break;
     case 2: Carga(a,"L04B2");break;
     case 3: Carga(a,"L04B3");break;
     case 4: Carga(a,"L04B4");break;
    }   
  }
 Visto = true;

}   



public void RePinta () {  
 switch (Z) {
   case 1: Padre.repaint(54,48,222,169); break;
   case 2: Padre.repaint(388,52,200,168); break;
   case 3: Padre.repaint(73,265,187,157); break;
   case 4: Padre.repaint(422,262,139,174); break;
 }
}


public void Carga (int N, String Cual) {
 String nombre = "Imagenes/"+Cual+".jpg";
 Image Imagen = Padre.getToolkit().getImage(nombre);
 try{
  MediaTracker monitor = new MediaTracker(Padre);
  monitor.addImage(Imagen,0);
  // Waits until the image is fully loaded so drawImage paints it whole; an interrupt skips
  // drawing.
  monitor.waitForID(0);
  monitor.removeImage(Imagen);  
  // N outside 1 to 4 leaves X and Y at their previous values.
  switch (N) {
    case 1: X=54;Y=48;break;
    case 2: X=388;Y=52;break;
    case 3: X=73;Y=265;break;
    case 4: X=422;Y=262;break;
  }
  // Draws straight onto the component, so the picture stays only until the next repaint of that
  // area.
  Graphics grafico = Padre.getGraphics();        
  grafico.drawImage(Imagen,X,Y,Padre);
  grafico.dispose();
  Imagen = null;
  System.gc();
 } catch (InterruptedException e) {}
}
   
}

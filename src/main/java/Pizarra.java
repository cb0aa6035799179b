/*
 * Keeps a rectangular area of the owner page as a writing board: Muestra saves the matching crop
 * of a background image, Pinta writes text inside it, and Ocultar paints that saved crop back to
 * wipe the area before forgetting it.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;

// ***************************************************
public class Pizarra {

  public boolean Visible=false ;
  public Pagina Padre ;
  public int X,Y,Alto,Ancho ;
  public Image Fondo ;

  public Pizarra(Pagina Owner,int uX,int uY,int uAncho,int uAlto) {
    Padre=Owner ;
    X=uX ;
    Y=uY ;
    Ancho=uAncho ;
    Alto=uAlto ;
  } // constructor


  public void Muestra(Image uFondo) {
    if (!Visible) {
      // The crop is taken only on the first Muestra after hiding, so later calls keep the first
      // saved background.
      Fondo=Padre.createImage(new FilteredImageSource(uFondo.getSource(),new CropImageFilter(X,Y,Ancho,Alto))) ;
      Visible=true ;
    } // if !Visible
  } // Muestra


  public void Ocultar() {
    if (Visible) {
      // Limpia must run before Fondo is cleared, since it paints Fondo back over the area.
      Limpia() ;
      Fondo=null ;
      System.gc() ;
      Visible=false ;
    } // if Visible
  } // Ocultar

  public void Limpia() {
     Graphics g=Padre.getGraphics();
     g.drawImage(Fondo,X,Y,null);
     g.dispose();
  } // Limpia

  public boolean Contiene(int mx,int my) {
     // Right and bottom edges are excluded, and a hidden board contains no point.
     return (  ( mx>=X ) & ( mx < X+Ancho ) & ( my>=Y ) & ( my < Y+Alto ) & Visible ) ;
  } // Contiene


  public void Pinta(int uX,int uY,String Texto) {
     if (Visible) {
        Graphics g=Padre.getGraphics();
        // Text offsets are relative to the board's top-left corner.
        g.drawString(Texto,X+uX,Y+uY);
        g.dispose();
     } // if
  } // Pinta


} // Pizarra

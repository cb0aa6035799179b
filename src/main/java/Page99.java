import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

//**************************************************
public class Page99 {

  public char Nombre,Donde ;
  public  int Idioma,Escala,AntesE,SubPag,NumPag,X=70,Y=90,Alto=350,Ancho=500 ;
  public Pagina Padre ;
  public String Texto ;

  // Constructor
  public Page99(char Nombre,Pagina Owner) {
    Padre=Owner ;
    this.Nombre=Nombre ; } // Page99


  public void Muestra()   { }
  public void RepTexto()  {  }



  // Averigua según AntesE el código que se usará
  public String DamePanX () {
    String Codigo="" ;
    switch (AntesE) {
       case  0: Codigo="00"; break ;
       case  1: Codigo="01"; break ;
       case  3: Codigo="03"; break ;
       case 10: Codigo="10"; break ;
       case 20: Codigo="20"; break ;
       case 30: Codigo="30"; break ;
       case 40: Codigo="40"; break ;
       case 50: Codigo="50"; break ;
       case 60: Codigo="60"; break ;
       case 61: Codigo="61"; break ;
       case 62: Codigo="62"; break ;
       case 63: Codigo="63"; break ;
       case 64: Codigo="64"; break ;
       case 66: Codigo="66"; break ;
       case 68: Codigo="68"; break ;
       case 70: Codigo="70"; break ;
       case 75: Codigo="75"; break ;
       case 80: Codigo="80"; break ;
       default: ;
    }
    return Codigo ;
  } // DamePanX



  public String CargaBmp () {
    String Codigo=DamePanX () ;
    // Only AntesE values listed in DamePanX yield a code; any other value returns the code
    // unchanged, with no page suffix.
    if (Codigo!="") {
        // NumPag below 1 means the pages are not counted yet, so this resets to page 1 and reads
        // the count from the help file.
        if (NumPag < 1) {
          SubPag=1 ;
          NumPag=1 ;
          DamePagX (Codigo) ;
          // The suffix is added only when there are several pages. With AntesE=10 and 3 pages this
          // gives "101", and later SubPag=2 gives "102"; a help of one page keeps "10".
          if (NumPag > 1) Codigo+="1" ;
        } else if (NumPag > 1) {
          Codigo+=Padre.Str(SubPag) ;
        }
    }
    return (Codigo) ;
  } // CargaBmp




  public void DamePagX(String Codigo) {

    try { FileReader fi = new FileReader("Datos/Ayudas.Txt");
          BufferedReader fe = new BufferedReader(fi);

          while ((Texto = Padre.FreadLine(fe)) != null) {
             if (Texto.startsWith(Codigo)) {
               // Parses from index 3 up to, but not including, the last character as the page
               // count. If several lines match, the last one wins.
               NumPag=Padre.Val(Texto.substring(3,Texto.length()-1)) ; } // if

          } ; // While

          fe.close();
    }
    catch(IOException e)  { }

  } // DamePagX


  // ************************** Tecla ********************************
  public void Tecla (KeyEvent keyEvent) {
    // Oyente de Teclas general para la página: Esc (27) o Clear (12) salen
    switch (keyEvent.getKeyCode()) {
           // NumPag=0 makes the next CargaBmp count the pages again.
           case KeyEvent.VK_ESCAPE: NumPag=0 ;
                    Padre.Avanza(255) ;
                    break ;
           case KeyEvent.VK_CLEAR: NumPag=0 ;
                    Padre.Avanza(255) ;
                    break ;
    } // Switch
  } // Tecla

  public void CargaPan() {
    // Hace un repaint para recargar el bitmap-panel con la siguiente página
      Padre.FormPaint() ;
      Padre.repaint() ;
  }

  public void Pulsa (int mx,int my) {
     // The buttons at x 587 and 608 move back and forward, keeping SubPag within 1..NumPag.
     if (    ( Padre.EstaEn(mx,my,587,452,14,15) ) & ( SubPag > 1      ) ) {
        SubPag-- ;
        CargaPan() ;
     }
     if (    ( Padre.EstaEn(mx,my,608,452,14,15) ) & ( SubPag < NumPag ) ) {
        SubPag++ ;
        CargaPan() ;
     }

  } // Pulsa


  public void Parar (int mx,int my) {

      // These use the same tests as Pulsa, so the cursor changes only over a button that would
      // act.
      boolean Atras=(  ( Padre.EstaEn(mx,my,587,452,14,15) ) & ( SubPag > 1      ) ) ;
      boolean SobreAdelante=(  ( Padre.EstaEn(mx,my,608,452,14,15) ) ) ;
      boolean HayMas=(  ( SubPag < NumPag ) ) ;
      boolean Activo=Atras | (SobreAdelante & HayMas) ;
      Padre.PonCursor(Activo) ;

  } // Parar


} // Page99

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

//**************************************************
public class TransP {


   public Pagina Padre ;
   public String Digitos="0123456789" ;
   public Vector Trozos=new Vector();
   public Vector Lineas=new Vector() ;
   public int    AnchoMax=500,Bend ;
   public Font   F1=new Font("TimesRoman", Font.BOLD, 18) ;
   public Font   F2=new Font("TimesRoman", Font.BOLD, 32) ;
   public Font   F0 ;

   public String Trozo="",Texto="" ;
   public int Contador ;
   public int X,Y,Z ;
   public boolean Seguir=true ;

   public TransP(Pagina Owner) {
      Padre = Owner ;
   } // TransP constructor


   String AjustaT(String Cadena) {
     // Elimina espacios inútiles al principio y al final
     String Tira=Cadena ;
     if (Tira!=" ") {
        while(Tira.charAt(0)==' ') {
          Tira=(Tira.length()>1 ? Tira.substring(1) : "") ;
        }
        while(Tira.charAt(Tira.length()-1)==' ') {
          Tira=(Tira.length()>1 ? Tira.substring(0,Tira.length()-1) : "") ;
        }
     } else {
        Tira="" ;
     }; // if Trozo
     return Tira ;
   } // AjustaT


   public int Val (String Cadena) {
     // Devuelve el número natural correspondiente a la cadena
     int Valor=0 ;
     for( int Pos=0 ; Pos<Cadena.length(); Pos++)  {
        // Each digit's position in Digitos gives its value, so "42" becomes 42. Any other
        // character adds -1.
        Valor=Valor*10+Digitos.indexOf(Cadena.charAt(Pos)) ;
     }; // For
     return (Valor) ;
   }; // Val


  public char Digito (int Valor) {
     return( Digitos.charAt(Valor)) ;
  } // Digito



  public String Str (int Valor) {
    int Resto ;
    String Cifras="" ;
       Resto=Valor ;
       // Zero or negative input gives an empty string, and 305 gives "305".
       while( Resto > 0 ) {
          Cifras=Digito(Resto % 10)+Cifras ;
          Resto=(Resto - Resto % 10) / 10 ;
       }; // While
    return (Cifras) ;
  }; // Str


  public void RePinta(String ruta) {
    if (( Bend==0 ) | (Lineas.size()==0) )  {
        // Bend is in 1..100. The block begins at the line equal to Str(Bend) and ends before the
        // line equal to Str(Bend+1).
        Bend=(int)(Padre.Milis() % 100) + 1 ; // Elige una bendición según el tiempo
       try {
            Trozo=Str(Bend);
            FileReader fi = new FileReader(ruta+"Bendice.Txt");
            BufferedReader fe = new BufferedReader(fi);
            Lineas.removeAllElements() ;
            while ((Texto = Padre.FreadLine(fe)) != null & Seguir)  {
                 if  (Texto.equals(Trozo))  {
                   Trozo=Str(Bend+1) ;
                   while ((Texto = Padre.FreadLine(fe)) != null & Seguir)  {
                      Seguir=!(Texto.equals(Trozo)) ;
                      if (Seguir) Lineas.addElement(Texto) ;
                   } // While
                 }; // If
            }; // While
            fe.close();
       } catch(IOException e)
          { Seguir=false ;
          };
            // If the last kept line reads as a positive number it is dropped, and then one more
            // trailing line is dropped. With no lines (no file, an empty one, no such block) nothing
            // is dropped and no blessing is shown.
            if (Lineas.size()>0 && Val((String)Lineas.elementAt(Lineas.size()-1))>0)  {
                  Lineas.removeElementAt(Lineas.size()-1) ;
            };
            if (Lineas.size()>0) Lineas.removeElementAt(Lineas.size()-1) ;
            //   Lineas viene lleno,
            Graphics g=Padre.getGraphics();
            g.setColor(Color.black) ;
            F0=g.getFont() ;
            g.setFont(F2) ;
         for (int Cual=0;Cual<Lineas.size();Cual++) {
            Procesa((String)Lineas.elementAt(Cual),AnchoMax,g);
          }; // For  (Rellena Trozos)
          g.dispose();
        }; // if Bend
        Muestra() ;
  } // RePinta



  public void Muestra() {
    Graphics g=Padre.getGraphics();
    g.setColor(Color.black) ;
    F0=g.getFont() ;
    g.setFont(F2) ;
    Z=Trozos.size() ;
    for (int Cual=0;Cual<Z;Cual++) {
            Trozo=(String)Trozos.elementAt(Cual) ;
            if (Cual==Z-1) {
              g.setFont(F1) ;
              // The last piece uses the small font, centred in the right half (x 320..640), at y
              // 450.
              X=320+((320-g.getFontMetrics().stringWidth(Trozo))>>1) ; // Derecha
              Y=450 ; // Abajo
            } else {
              g.setFont(F2) ;
              X=(640-g.getFontMetrics().stringWidth(Trozo))>>1 ; // Centrado
              // The other pieces are spaced evenly down 480 pixels. With Z=3 the first two sit at
              // y 120 and 240.
              Y= (480/(Z+1)) * (Cual+1)  ;
            }
            g.drawString(Trozo,X,Y);
    }; // For
    g.setFont(F0) ;
    g.dispose();
  } // Muestra




  /**
   * Splits Cadena into pieces no wider than Max pixels, breaking after spaces or before '{', and
   * appends them to Trozos.
   */
  void Procesa(String Cadena,int Max,Graphics g) {
       String Trozopar="" ;
       int Pos=0,Nupos=Pos,Anti=0 ;
       boolean Functor ;
       while ( Pos<Cadena.length() ) {
          String Arg="" ;
          // Localiza el siguiente espacio
          Functor=( ( Cadena.indexOf("}",Pos)  >=0 ) | ( Cadena.indexOf(" ",Pos)  >=0 ) ) ;
          if (Functor)  {
              while( ( Cadena.charAt(Pos)!=' '  ) & ( Cadena.charAt(Pos)!='{'  ) & ( Pos < Cadena.length()-1 ) ) {
                 Arg+=Cadena.charAt(Pos++);
              }; // While
              // The space stays with its word, so the measured width includes it.
              if ( Cadena.charAt(Pos)==' ' ) {
                 // No despreciar la informacion del espacio !
                 Arg+=" " ;
                 Pos++;
              }; // If
              // A piece that starts on '{' or on the last character takes that character, so Pos
              // always moves on.
              if ( Arg.length()==0 ) Arg+=Cadena.charAt(Pos++) ;
          } else {
                 // *********** Evita romper por los espacios los literales *******************
                 Arg+=Cadena.substring(Pos);
                 Pos+=Arg.length();
          }
          // Mete mas cosas en Bufer mientras tenga sitio para ellas; a piece wider than Max fills
          // a line alone
          if ( Max>=Anti+g.getFontMetrics().stringWidth(Arg) | Anti==0 ) {
            Nupos=Pos;
            Anti+=g.getFontMetrics().stringWidth(Arg) ;
            Trozopar =Trozopar +Arg;
          } else {
            // ******** Vuelta atrás para que pille el mismo inicio ******
            Pos=Nupos ;
            Trozos.addElement(Trozopar) ;
            Trozopar="" ;
            Anti=0 ;
          }; // if
       }; // while
       // Adds the last unfinished piece.
       if  (Trozopar!="")   {
            Trozos.addElement(Trozopar) ;
       }; // if
  } // Procesa

} // TransP

/*
 * Shows a two-pane browser, drawn straight onto Padre's graphics: a scrolling list of entry names
 * on the left and the wrapped text of the selected entry on the right. Carga reads lines of the
 * form name:text from a file chosen by Padre's Dame2Id. Interior draws twelve names starting at
 * Primer, then calls Accion, which wraps the selected entry's text into Conten with Corta and
 * draws it with Pinta from line Index2. Keys, clicks and a repeat timer move either pane, and
 * clicking a bracketed term in the text hands it to Padre.PonEnBib. Parar tells Padre whether the
 * pointer is over anything clickable.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class Page66    // Griegas
{  public Vector Lineas = new Vector(),Conten = new Vector();
  /**
   * Primer is the list index shown in the top row and Indice the highlighted row, kept in 0..11
   * since Alto/16 gives 12 rows of 16 pixels. Index2 is the first wrapped line drawn, AF the text
   * font's line height as set by Pinta, and Idioma the language the lines were loaded in.
   */
  public int X = 80,Y = 100,AF = 16,Primer,Indice,Ancho = 120,Alto = 192,Ancho2 = 350,Alto2 = 180,Index2,Idioma;
  /**
   * Texto and Trozo are scratch strings shared by several methods, so any call may overwrite them.
   */
  public String Texto = "",Trozo = "";
  public RandomAccessFile F;
  public Pagina Padre;
  /**
   * Donde names the arrow being auto-repeated: '<' and '>' move the list, 'A' and 'B' scroll the
   * text, and ' ' means none.
   */
  public char Donde = ' ';
  public RelojX Reloj;

   public Page66(char Id, Pagina P) {Padre = P;}


  public void Muestra() {Interior();}

  /**
   * Lineas is cleared only once the file has opened, so a file that cannot be opened keeps the old
   * lines, and Idioma is left unchanged so the next Interior tries again.
   */
  public void Carga()
   {  String Nombre = Padre.Dame2Id()+"Griegas.txt";
    try
     {  FileReader F = new FileReader(Nombre);
      BufferedReader B = new BufferedReader(F);
      Lineas.removeAllElements();
      while ((Texto = Padre.FreadLine(B)) != null) Lineas.addElement(Texto);
      B.close();
      Idioma = Padre.Idioma;
     } catch(IOException Error) {}
   }

   /**
    * Same load as Carga, but Lineas is emptied before the file is opened, so a missing file leaves
    * the list empty.
    */
   public void Carga2()
   {  String Nombre = Padre.Dame2Id()+"Griegas.txt";
    try
     {  Lineas.removeAllElements();
      FileReader F = new FileReader(Nombre);
      BufferedReader B = new BufferedReader(F);
      while ((Texto = Padre.FreadLine(B)) != null) Lineas.addElement(Texto);
      B.close();
      Idioma = Padre.Idioma;
     } catch(IOException Error) {}
   }

  public void Interior()
   {  if (Lineas.size() == 0 | Idioma != Padre.Idioma) Carga();
    Graphics g = Padre.getGraphics();
    g.setFont(Padre.Indices);
    for (int j = 0;j < 12;j++)
     {  g.setColor((j == Indice) ? new Color(0,0,128) : Color.white);
      g.fillRect(X,Y + j * 16,Ancho,16);
      // Rows past the end keep only their background; each line needs a ':', since the name shown
      // is the part before it.
      if (Primer + j < Lineas.size())
       {  String Cad = (String)Lineas.elementAt(j + Primer),Cad2 = Cad.substring(0,Cad.indexOf(':'));
        g.setColor((j == Indice) ? Color.white : Color.black);
        g.drawString(Cad2,X,Y + j * 16 + 13);
       }
     }
    g.dispose();
    // Drawing the list always refreshes the text pane for the selected entry.
    Accion();
   }

  public void Pinta()
   {  Image Fondo = Padre.createImage(Ancho2,Alto2);
    Graphics g = Fondo.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0,0,Ancho2,Alto2);
    g.setColor(Color.black);
    g.setFont(Padre.F0);
    Trozo = "";
    // AF is stored so that Pulsa and PorSiPro can map a pointer Y back to a wrapped line.
    AF = g.getFontMetrics().getHeight();
    // Drawing starts at line Index2 with baselines AF apart; lines below Alto2 fall outside the
    // image and are cut off.
    for (int j = 0;j < Conten.size() - Index2;j++)
     {  Trozo = (String)Conten.elementAt(j + Index2);
      g.drawString(Trozo.replace('_',' '),0,(j + 1) * AF);
     }
    g.dispose();
    g = Padre.getGraphics();
    g.drawImage(Fondo,X + 170,Y,Padre);
    g.dispose();
    Fondo = null;
    System.gc();
   }

  public void Accion()
   {  if (Lineas.size() == 0) return;  // an empty file has no entry to show
    String Cad = (String)Lineas.elementAt(Indice + Primer);
    Conten.removeAllElements();
    // The text after the first ':' is wrapped without the line's last character, so "A:xyz;" wraps
    // "xyz".
    Corta(Cad.substring(Cad.indexOf(':') + 1,Cad.length() - 1));
    Index2 = 0;
    Pinta();
   }

  /**
   * This is greedy wrapping. A word ends at a space, which is kept, or just before a '{'. When a
   * word overflows, j rewinds to k, the start of that word, and the line is flushed, so the word
   * begins the next line; a word wider than Ancho2 is taken whole on a line of its own.
   */
  public void Corta(String Cad)  // Divide la cadena en lineas que caben en Ancho2
    {  String Act,Carry = "";
       Trozo = "";
       int j = 0,k = 0,Anchu = 0;
       Graphics g = Padre.getGraphics();
       g.setFont(Padre.F0);
       while (j < Cad.length())
        {  Act = "";
           // Example: "ab cd{x}" is taken as the pieces "ab ", "cd", "{", "x" and "}", each added
           // to Trozo while the running width Anchu stays within Ancho2.
           if ((Cad.indexOf("}",j) >= 0 | Cad.indexOf(" ",j) >= 0))
            {  while (Cad.charAt(j) != ' ' & (Cad.charAt(j) != '{') & j < Cad.length() - 1) Act += Cad.charAt(j++);
               if (Cad.charAt(j) == ' ')
                {  Act += " ";
                   j++;
                }
               else if (Act.length() == 0) Act += Cad.charAt(j++);  // a '{', or a last '}', taken alone
            }
           else {Act += Cad.substring(j);j += Act.length();}
           if (Ancho2 < Anchu + g.getFontMetrics().stringWidth(Act) & Anchu > 0)
            {  j = k;
               Conten.addElement(Trozo);
               Trozo = "";
               Anchu = 0;
            }
           else { k = j;
               Anchu = Anchu + g.getFontMetrics().stringWidth(Act);
               Trozo += Act;
            }
        }
       if (Trozo != "") Conten.addElement(Trozo);
        g.dispose();
   }

  public void SubirPag()
   {  for (int j = 0;j < 11;j++)
     {  if (Indice > 0) Indice--; else Primer--;
      if (Primer < 0) Primer = 0;
     }
    Interior();
   }

 public void BajarPag()
  {  Indice += 11;
   while (Primer + Indice >= Lineas.size()) Indice--;
   // Example: with Primer 0, Indice 5 and 30 entries, Indice becomes 16 and the window then shifts
   // to Primer 4, Indice 11, so entry 16 stays selected.
   while (Indice >= Alto / 16)
    {  Primer++;
     Indice--;
    }
   Interior();
  }


 public void Subir()
  {  if (Indice > 0) Indice--; else Primer--;
   if (Primer < 0) Primer = 0;
   Interior();
  }

 public void Bajar()
  {  Indice++;
   while (Primer + Indice >= Lineas.size()) Indice--;
   // When the highlight would leave the twelfth row, the window scrolls down instead.
   while (Indice >= Alto / 16)
    {  Primer++;
     Indice--;
    }
   Interior();
  }

 public void Primero()
  {  Indice = Primer = 0;
   Interior();
  }

 public void Ultimo()
  {  Indice = 11;
   Primer = Lineas.size() - 12;
   // With fewer than 12 entries the list stays at the top, on its last entry.
   if (Primer < 0) {Indice += Primer;Primer = 0;}
   Interior();
  }

 public void Subir2()
  {  if (Index2 > 0)
    {  Index2--;
     Pinta();
    }
  }
 public void Bajar2()
  {  if (Index2 + 1 < Conten.size())
    {  Index2++;
     Pinta();
    }
  }

  public void SubirPag2()
   {  for (int j = 0;j < 11;j++)
     if (Index2 > 0) Index2--;
    Pinta();
   }

 /**
  * Moves eleven lines down, then backs off to the last wrapped line if that overshot.
  */
 public void BajarPag2()
  {  Index2 += 11;
   while (Index2 >= Conten.size() & Index2 > 0) Index2--;
   Pinta();
  }

 public void Primero2()
  {  Index2 = 0;
   Pinta();
  }

 public void Ultimo2()
  {  Index2 = Conten.size() > 0 ? Conten.size() - 1 : 0;
   Pinta();
  }

 /**
  * Half-open test: EstaEn(x,y,200,85,20,18) accepts x from 200 to 219 and y from 85 to 102.
  */
 public boolean EstaEn(int X1,int Y1,int X,int Y,int W,int H)
   {  return (X1 >= X & X1 < X + W & Y1 >= Y & Y1 < Y + H);
   }

 /**
  * Buttons are tested in order and the first match wins; a click on a list row selects it, and a
  * click in the text pane looks for a bracketed term under the pointer.
  */
 public void Pulsa(int X,int Y)
   {  if (EstaEn(X,Y,422,27,15,17)) Padre.Avanza(255);
    else if (EstaEn(X,Y,438,27,15,17)) Padre.Avanza(254);
    else if (EstaEn(X,Y,470,15,31,34)) Padre.MPagina.setVisible(true);
    else if (EstaEn(X,Y,507,15,31,34)) Padre.MIdioma.setVisible(true);
    else if (EstaEn(X,Y,549,15,25,34)) Padre.Ayuda();
    else if (EstaEn(X,Y,584,15,31,34)) Padre.CambiaEscala();
    else if (EstaEn(X,Y,200,85,20,18)) Repetir('<');
    else if (EstaEn(X,Y,200,282,20,18)) Repetir('>');
    else if (EstaEn(X,Y,598,85,20,18)) Repetir('A');
    else if (EstaEn(X,Y,598,280,20,18)) Repetir('B');
    else if (EstaEn(X,Y,this.X,this.Y,Ancho,Alto))
     {  Indice = (Y - this.Y) / 16;
      // A row below the last entry selects the last entry instead.
      if (Primer + Indice >= Lineas.size()) Ultimo();
      Interior();
      Accion();
     }
    else if (EstaEn(X,Y,250,107,Ancho2,Alto2))
     {  int Ind = (Y - 107) / AF,l = 0,Pos = -1;
      if (Ind + Index2 >= Conten.size()) return;
      Graphics g = Padre.getGraphics();
      g.setFont(Padre.F0);
      Trozo = (String)Conten.elementAt(Ind + Index2);
      // Pos becomes the first index whose prefix is wider than the pointer offset. It stays -1 when
      // the pointer is past the line's end.
      for (int j = 0;j < Trozo.length() & Pos < 0;j++)
       {  if (X - 250 < g.getFontMetrics().stringWidth(Trozo.substring(0,j))) Pos = j;}
      g.dispose();
      if (Pos >= 0)
       {  while (Pos >= 0 && Trozo.charAt(Pos) != '[') Pos--;
        if (Pos < 0) return;
        Trozo = Trozo.substring(Pos);
        Trozo = Trozo.substring(0,Trozo.indexOf(']') + 1);
       Trozo = Trozo.replace('_',' ');
        Padre.PonEnBib(Trozo," ");
       }
   }
 }

  public void Tecla(KeyEvent Evento)
   {  if (Evento.isControlDown()) switch(Evento.getKeyCode())
       {  case KeyEvent.VK_PAGE_UP : SubirPag(); return;
        case KeyEvent.VK_PAGE_DOWN : BajarPag(); return;
        case KeyEvent.VK_UP : Subir(); return;
        case KeyEvent.VK_DOWN : Bajar(); return;
        case KeyEvent.VK_HOME : Primero(); return;
        case KeyEvent.VK_END : Ultimo(); return;
       }
    else switch(Evento.getKeyCode())
      {  case KeyEvent.VK_PAGE_UP : SubirPag2(); return;
       case KeyEvent.VK_PAGE_DOWN : BajarPag2(); return;
       case KeyEvent.VK_UP : Subir2(); return;
       case KeyEvent.VK_DOWN : Bajar2(); return;
       case KeyEvent.VK_HOME : Primero2(); return;
       case KeyEvent.VK_END : Ultimo2(); return;
       case KeyEvent.VK_ENTER : Accion(); return;
      }
   }


  public void Repetir(char Donde)
   {  Parar(0,0);
     this.Donde = Donde;
    if (Reloj == null) Reloj = new RelojX(Padre,'T');
    // RepTexto performs one step in the direction held in Donde.
    Reloj.start();
   }

  public void RepTexto()
   {  switch(Donde)
     {  case '<': Subir(); break;
      case '>': Bajar(); break;
      case 'A': Subir2(); break;
      case 'B': Bajar2(); break;
     }
   }

  /**
   * The repeat keeps going only while the pointer stays on the arrow that started it. PonCursor is
   * then told whether the pointer is over any clickable spot, including list rows that hold an
   * entry and links in the text.
   */
  public void Parar(int X,int Y)
   {  if (!((Donde == '<' & EstaEn(X,Y,200,85,20,18))
       |(Donde == '>' & EstaEn(X,Y,200,282,20,18))
       | Donde == 'A' & EstaEn(X,Y,598,85,20,18)
       | Donde == 'B' & EstaEn(X,Y,598,280,20,18))
     & Reloj != null)
       {  Reloj.stop();
        Donde = ' ';
       }
    boolean Cambia = (EstaEn(X,Y,422,27,15,17) | EstaEn(X,Y,438,27,15,17)
       | EstaEn(X,Y,470,15,31,34)
       | EstaEn(X,Y,507,15,31,34)
       | EstaEn(X,Y,570,186,20,16)
       | EstaEn(X,Y,549,15,25,34)
       | EstaEn(X,Y,584,15,31,34)
       | EstaEn(X,Y,200,85,20,18)
       | EstaEn(X,Y,200,282,20,18)
       | EstaEn(X,Y,598,85,20,18)
       | EstaEn(X,Y,598,280,20,18)
       | EstaEn(X,Y,this.X,this.Y,Ancho,Alto) & Primer + (Y - this.Y) / 16 < Lineas.size());
    Cambia = Cambia | PorSiPro(X,Y);
    Padre.PonCursor(Cambia);
   }

  public boolean PorSiPro(int X,int Y)   // comprueba si hay un enlace bajo el puntero
   {  boolean Hay = false;
      if (EstaEn(X,Y,250,107,Ancho2,Alto2))
      {  int Ind = (Y - 107) / AF,l = 0,Pos = -1;
         if (Ind + Index2 >= Conten.size()) return Hay;
         Graphics g = Padre.getGraphics();
         g.setFont(Padre.F0);
         Trozo = (String)Conten.elementAt(Ind + Index2);
         for (int j = 0;j < Trozo.length() & Pos < 0;j++)
         {  if (X - 250 < g.getFontMetrics().stringWidth(Trozo.substring(0,j))) Pos = j;}
         g.dispose();
         if (Pos >= 0)
         {  while (Pos > 0 & Trozo.charAt(Pos) != '[' & Trozo.charAt(Pos) != ']') Pos--;
            return Trozo.charAt(Pos) == '[';
         }
      }
      return Hay;
   }
}

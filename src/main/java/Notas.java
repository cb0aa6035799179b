/*
 * Shows a scrolling text panel on Padre: lines carrying three-character style tags such as {N} or
 * {/} are wrapped into Linea entries with pixel heights, kept in Lineas and painted from line
 * Actual down. CargaCon and CargaHtm load Fichero, CargaGri one entry of Palabra.txt, and CargaGeo
 * searches every file named in Datos/Textos.txt for the term given to Buscar; Tipo records which.
 * RePinta draws offscreen and copies the image in, while keys and arrow boxes move Actual and
 * repaint. Loaders, wrappers and painters share scratch fields such as Texto, Contador, Token and
 * AltoMax, so they must run one at a time.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class Notas {
 /**
  * Fonts chosen by MiraToken from style tags: F0 plain is the base text font, F1 italic, F2 bold,
  * F3 bold italic, F5 and F6 large sizes, F4 and F7 small ones.
  */
 public Font F0 = new Font( "TimesRoman", Font.PLAIN , 12 );
 public Font F1 = new Font( "TimesRoman", Font.ITALIC, 12 );
 public Font F2 = new Font( "TimesRoman", Font.BOLD  , 12 );
 public Font F3 = new Font( "TimesRoman", Font.BOLD  | Font.ITALIC, 12 );
 public Font F4 = new Font( "TimesRoman", Font.PLAIN , 10 );
 public Font F5 = new Font( "TimesRoman", Font.PLAIN , 33 );
 public Font F6 = new Font( "TimesRoman", Font.PLAIN , 24 );
 public Font F7 = new Font( "TimesRoman", Font.PLAIN , 10 );
 /**
  * Lin is the display line found by the last DameLin call, or -1 when none was hit.
  */
 public int Lin;
 public int Col;
 /**
  * Actual is the 1-based index in Lineas of the first line drawn; DameLin, Visualiza and
  * ExVisualiza all start their walk there, and the scroll methods clamp it at 1.
  */
 public int Actual;
 public int QueLinea;
 /**
  * LinPan is the number of lines SubirPag and BajarPag move; the constructor sets it to 20.
  */
 public int LinPan;
 public int NumLin;
 public String Trozo;
 public String Texto;
 public String Testo;
 public String Letra;
 public int AltoMax;
 public int Contador;
 public int PunteroX;
 /**
  * Lineas holds the display lines as Linea objects; LineaH holds one file's lines while BuscaEn
  * searches it, and Textos the file stems read from Datos/Textos.txt.
  */
 public Vector Lineas  = new Vector();
 public Vector LineaH  = new Vector();
 public Vector Textos  = new Vector();
 /**
  * Sombra holds the bold header built from the first line of the file BuscaEn is reading; Separar,
  * SeparaM and SeparaN hold the search term as given, in upper case and in lower case.
  */
 public String Sombra = "";
 public String Titulo = "";
 public String Fichero = "";
 public String Buscado = "";
 public String Separar = "";
 public String SeparaM = "";
 public String SeparaN = "";
 public int PosX;
 public int PosY;
 public int AltoFuen;
 /**
  * Padre supplies the Graphics, fonts, colours, line reading and paths used here, and receives the
  * drawn panel.
  */
 public Pagina Padre;
 public boolean MaxMin;
 public int Idioma;
 /**
  * Token is the tag character last applied by MiraToken or MiraToken2; Toc is the tag carried from
  * one wrapped piece to the next by PonEnLinea and PonEnLineaH. '/' is the reset tag.
  */
 public char Token = '/';
 public char Toc   = '/';
 public char Donde;
 /**
  * Tipo records how Lineas was filled: 'N' by CargaCon or CargaHtm, 'G' by CargaGri, 'H' by
  * CargaGeo; only 'H' makes lines clickable in PorSiPro. Estado 'N' gives the shorter panel in
  * RePinta.
  */
 public char Tipo   = 'N';
 public char Estado = 'N';
 /**
  * Panel rectangle on Padre. RePinta resets Y and Alto from Estado; X and Ancho are not changed
  * here, and Ancho also sets the wrap widths of Corta (Ancho) and Procesa (Ancho-50).
  */
 public int X = 55;
 public int Y = 235;
 public int Alto = 205;
 public int Ancho = 140;
 /**
  * Reloj drives repeated scrolling once Repetir starts it; Parar stops it.
  */
 public RelojX Reloj;
 public boolean Subrayado = false;

// -----------------------------------------------------------------
 public Notas( Pagina Pag ) {
  // Reads Datos/Textos.txt into Textos, one stem per line, which BuscaEn later turns into
  // Dame2Id() + stem + ".txt". If the file cannot be read the IOException is swallowed and Textos
  // stays empty, so a search finds nothing.
  Fichero = "";
  this.Padre = Pag;
  LinPan    = 20;
  Textos.removeAllElements();
  try {
   FileReader Fich  = new FileReader( "Datos/Textos.txt" );
   BufferedReader Lec = new BufferedReader( Fich );
     while ( ( Texto = this.Padre.FreadLine( Lec ) ) != null )
     Textos.addElement( Texto );
   Lec.close();
  } catch( IOException Es ) {
  }
 }

// -----------------------------------------------------------------
 public void Buscar( String sp, String buscado ) {
  // Stores the search term for CargaGri and CargaGeo in Separar, with case variants so BuscaEn can
  // retry in upper case, and in Buscado the text CargaHtm skips ahead to. Nothing is loaded or
  // searched until one of those is called.
  this.Buscado = buscado;
  this.Separar = sp;
  SeparaM      = sp.toUpperCase();
  SeparaN      = sp.toLowerCase(); 
 }

// -----------------------------------------------------------------
 public String AjustaT( String Texto2  ) {    
  // Removes trailing spaces: EsSig records whether any character is not a space, and input made
  // only of spaces, or of no characters, returns a zero-length string. Example: "ab   " scans back
  // from index 4 to the 'b' at index 1 and returns "ab".
  boolean EsSig = false;
  String Testo = "";
  int    Cont  = 0;
  for( int K = 0; K < Texto2.length(); K++ ) {
   EsSig |= ( Texto2.charAt( K ) == ' ' ? false : true );
  }
  if ( EsSig ) {  
   Cont = Texto2.length()-1;
   while ( Texto2.charAt( Cont ) == ' ' & Cont > 1 )
    Cont--;  
   Testo = Texto2.substring( 0 , Cont+1 );
  }  
  return Testo;
 }


// -----------------------------------------------------------------
 public void IrteA( String Cadena1, String Cadena2 ) {
  boolean Ok = false;
  for( int K = 0; K < Lineas.size(); K++ ) {
   Trozo = ((Linea)Lineas.elementAt( K )).Texto;
   if ( Trozo.indexOf( Cadena1 ) >= 0 ) {
    Ok = true;
    Actual = K+1;
   }
   if ( Ok & Trozo.indexOf( Cadena2 ) >= 0 ) {
    Ok = false;
    Actual = K+1;
   }
  }
 }

// -----------------------------------------------------------------
 public void IrteA33( String Cadena1, String Cadena2 ) {
  // Finds the first line containing Cadena1, then from there the first containing Cadena2, and
  // sets Actual to the 1-based position of the last line read, since K is already one past its
  // index. A line holding both strings ends the search at once. If a string is never found, K runs
  // to Lineas.size() and Actual becomes the last line.
  int K = 0;
  Trozo = "  ";
  if ( Trozo.indexOf( Cadena1 ) < 0 )
   while ( K < Lineas.size() & Trozo.indexOf( Cadena1 ) < 0 ) {
    Trozo = ((Linea)Lineas.elementAt( K )).Texto;
    K++;
   }
  if ( Trozo.indexOf( Cadena2 ) < 0 )
   while ( K < Lineas.size() & Trozo.indexOf( Cadena2 ) < 0 ) {
    Trozo = ((Linea)Lineas.elementAt( K )).Texto;
    K++;
   }
  Actual = K;
 }

// -----------------------------------------------------------------
 public void CargaGri() {
  // Shows one entry from Dame2Id() + "Palabra.txt": the first line that begins with Separar is cut
  // after its first colon, stripped by FiltraC and wrapped into Lineas by Corta. Lineas is cleared
  // only once the file opens, so a file that cannot be opened leaves the previous lines in place
  // under Tipo 'G'.
  boolean Cont2 = true;
  Idioma      = Padre.Idioma;
  Tipo        = 'G';

  int LS;
  String FicheroX = Padre.Dame2Id() + "Palabra.txt";
  try {
   FileReader Fich  = new FileReader( FicheroX );
   BufferedReader Lec = new BufferedReader( Fich );
   Lineas.removeAllElements();
   PosY   = 0;
   Actual = 1;

    // The & evaluates both sides, so after the match one more line is read before Cont2 ends the
    // loop.
    while( ( Texto = Padre.FreadLine( Lec ) ) != null & Cont2 ) {
     if ( Texto.indexOf( Separar ) == 0 ) {
      // With no colon LS is -1 and the whole line, Separar included, is kept.
      LS = Texto.indexOf(':');
      Texto = FiltraC( Texto.substring( LS + 1 ) );

      Corta( Texto );
      Cont2 = false;
     }
    }
   Lec.close();
    } catch( IOException Es ) { }
   }

// -----------------------------------------------------------------
  public void Corta( String Texto ) {
   // Appends Texto to Lineas as lines of whole words that fit in Ancho pixels; it draws nothing
   // and uses Padre's Graphics only for metrics. Every line gets the same height, AltoMax, read
   // before F0 is set, so it is the height of the context's starting font.
   Trozo = "" ;
   int Cont = 0;
   String Cad = "";
   int Cont1 = 0;
   int Cont2   = 0; 
   Graphics buff = Padre.getGraphics();

   AltoMax = buff.getFontMetrics().getHeight();
   buff.setFont( F0 );

   // Word wrap at Ancho pixels in F0. Each word keeps its trailing space. A word that does not fit
   // sets Cont back to Cont2, its start, and is read again for the next line. A word wider than
   // Ancho is taken whole on a line of its own.
   while ( Cont < Texto.length() )   {
    Cad = "";
    // With no space at or after Cont, the rest of Texto is taken as the last word.
    if ( Texto.indexOf(" " , Cont ) >= 0 ) {
     while ( Texto.charAt( Cont ) != ' ' &
             Cont < Texto.length()-1 ) {
      Cad = Cad + Texto.charAt( Cont );
      Cont = Cont + 1;
     }
     if ( Texto.charAt( Cont ) == ' ' )  {
      Cad = Cad + ( " " );
      Cont = Cont + 1;
     }
    }
    else {
     Cad = Cad + Texto.substring( Cont );
     Cont = Cont + Cad.length();
    }

    // Example at Ancho 140: with Cont1 at 120 a 30-pixel word gives 150 and goes back for the next
    // line, while with Cont1 at 110 it gives exactly 140 and fits.
    if ( Ancho  >= Cont1 + buff.getFontMetrics().stringWidth (Cad ) | Cont1 == 0 ) {
      Cont2 = Cont;
      Cont1 = Cont1 + buff.getFontMetrics().stringWidth( Cad );
      Trozo = Trozo + Cad;
    }
    else {
     Cont = Cont2;
     Lineas.addElement ( new Linea( Trozo , AltoMax ) );
     Trozo = "";
     Cont1  = 0;
    }
   }
   // Adds the unfinished last line; a Texto with no characters adds nothing.
   if ( Trozo != "" ) {
    Lineas.addElement( new Linea( Trozo , AltoMax ) );
   }
   buff.dispose();
  }

// -----------------------------------------------------------------
 public void CargaGeo() {
  // Runs the search for Separar over every stem in Textos, replacing Lineas with the hits in file
  // order and setting Tipo 'H', which makes them clickable. LineaH and NumLin are reset for each
  // file so lines do not carry from one file to the next, and one Graphics serves all measuring
  // until it is disposed.
  Idioma = Padre.Idioma;
  Tipo   = 'H';
  Actual = 1;

  Lineas.removeAllElements();

  Graphics buff = Padre.getGraphics();

  for( int k=0; k < Textos.size(); k++ ) {
   NumLin = 0;
   LineaH.removeAllElements();
   BuscaEn( buff, (String)( Textos.elementAt( k ) ) );
  }
  buff.dispose();
  LineaH.removeAllElements();
 }

// -----------------------------------------------------------------
 public String Filtra( String Teks ) {
  // Copies Teks without its style tags: at each '{' the index jumps past the three-character tag,
  // so "{N}Hola{/}" yields "Hola". Contador is a shared field that FiltraC and Procesa also reset
  // and advance.
  String Texto1 = "";
  Contador      = 0;
  while ( Contador < Teks.length() ) {

   if ( Teks.charAt( Contador ) == '{' ) {
    Contador = Contador + 2;
   }
   else {
    Texto1 = Texto1 + Teks.charAt( Contador );
   }
   Contador = Contador + 1;
  }
  return Texto1;
 }

// -----------------------------------------------------------------
 public String FiltraC( String Teks ) {
  // Like Filtra, but also drops each bracketed run with its brackets: at '[' the index walks to
  // the ']' and the step below moves past it, so "a[bc]d{N}e" yields "ade". A '[' with no closing
  // ']' runs off the end and charAt throws StringIndexOutOfBoundsException.
  String Texto1 = "";
  Contador      = 0;
  while ( Contador < Teks.length() ) {

   if ( Teks.charAt( Contador ) == '{' ) {
    Contador = Contador + 2;
   }
   else if ( Teks.charAt( Contador ) == '[' )	{
    while ( Teks.charAt( Contador ) != ']' )
     Contador = Contador + 1;
   }
   else
    Texto1 = Texto1 + Teks.charAt( Contador );
   Contador = Contador + 1;
  }
  return Texto1;
 }

// -----------------------------------------------------------------
 public void BuscaEn( Graphics buff, String NumLis ) {
  // Searches one file and appends each hit to Lineas in three parts: the header Sombra, the
  // matching line and a {B} reference line with NumLis and the hit's index in LineaH, which
  // BuscaGeo parses. Letras is Padre's set of separator characters, not this object's Separar
  // term.
  String Letras = Padre.Separar ;
  String Fichi = Padre.Dame2Id() + NumLis + ".txt";
  int Est1, Est2;
  Est1 = Est2 = 0;

  try {
   FileReader Fich                 = new FileReader( Fichi );
   BufferedReader Lec            = new BufferedReader( Fich );

   // The first line of each file becomes a bold header, shown above every hit from that file.
   // An empty file has none, and no lines to search.
   if ( ( Texto = Padre.FreadLine( Lec ) ) != null )
    Sombra = "{N}" + Filtra( Texto ) + " :{/}";

   // When Padre.Sistema starts with "Win", lines are wrapped at 330 pixels by ProcesaH, so the
   // index written later counts wrapped pieces; otherwise each line is kept whole at height 15.
   if ( Padre.Sistema.startsWith("Win") )
    while( ( Texto = Padre.FreadLine( Lec ) ) != null )
    {
     AltoMax = 0;
     // Lines under two characters become two blank entries in LineaH.
     if ( Texto.length() < 2 ) {
      Texto = "     ";
      LineaH.addElement( new Linea( Texto, buff.getFontMetrics().getHeight() ) );
      LineaH.addElement( new Linea( Texto, buff.getFontMetrics().getHeight() ) );
     }
     else
      ProcesaH( buff );
    }
   else
    while( ( Texto = Padre.FreadLine( Lec ) ) != null )
     LineaH.addElement( new Linea( Texto, 15 ) );

   Lec.close();
  } catch( IOException Es ) {  }

  for( int k=0; k < LineaH.size(); k++ ) {
   Testo = ((Linea)LineaH.elementAt(k)).Texto;

   // Only the first occurrence is tested, exact case first, then upper case; the end test uses
   // Separar's length for either form.
   PunteroX = Testo.indexOf( Separar )  ;
   if ( PunteroX < 0 )
    PunteroX = Testo.indexOf( SeparaM );
   // A match counts only at a word edge. It must be at the start, or preceded by a character from
   // Padre.Separar. It must end at the line end, or be followed by a character from
   // Padre.Separar.
   if ( PunteroX >= 0 )
    if ( PunteroX == 0 ||
         Letras.indexOf( Testo.charAt( PunteroX-1 ) ) >= 0 )
     if ( PunteroX+Separar.length() >= Testo.length() ||
          Letras.indexOf( Testo.charAt( PunteroX+Separar.length() ) ) >= 0 ) {

      // Procesa wraps Texto into Lineas at Ancho-50, so the header and the hit line are each split
      // again for the panel width.
      Texto = Sombra;
      Procesa( buff );

      Texto = Testo;
      Procesa( buff );

      // Example: stem "abcG07" and k 40 give "{B}abcG07 40{/}", with the stem in characters 3 to
      // 8, a space at 9 and the number from 10, the positions BuscaGeo reads.
      Texto = "{B}" + NumLis + " " + Padre.Str( k ) + "{/}";
      Lineas.addElement( new Linea( Texto, AltoMax ) );
     }

  }
 }

// -----------------------------------------------------------------
 public void ProcesaHyH( Graphics buff ) {
  // Passes Texto to PonEnLineaH in pieces whose end Cortando picks; each next piece starts at
  // cont2 + 1, so the character at each cut goes into neither piece.
  int cont1 = 0;
  int cont2 = 0;
  while ( cont2 < Texto.length() ) {
   cont2 = cont1 + Cortando( buff, Texto.substring( cont1 ) );
   PonEnLineaH( buff, cont1, cont2 );
   cont1 = cont2 + 1;
  }
 }

// -----------------------------------------------------------------
 public int Cortando( Graphics buff, String Txt ) {
  // Returns one past the last space whose prefix of Txt measures at most 330 pixels in
  // AnchoLineaH, or Txt.length() when Txt has no space or a prefix measures wider; a space at
  // index 0 gives 0. Toc, Token and AltoMax are reset first because measuring changes Token.
  int cont = Txt.indexOf( ' ' );
  int cont1 = ( cont < 0 ? Txt.length() : cont );
  Toc    = '/';
  Token  = '/';
  AltoMax = 0;
  while ( cont > 0 ) {
   if ( AnchoLineaH( buff, Txt.substring( 0, cont ) ) > 330 ) {
    cont  = -1;
    cont1 = Txt.length();
   }
   else
    cont1 = cont + 1;
   cont = Txt.indexOf( ' ', cont1 );
  }
  return cont1;
 }

// -----------------------------------------------------------------
 public void ProcesaH( Graphics buff ) {
  // Wraps the current Texto into LineaH through PonEnLineaH. Inicio marks the start of the open
  // piece, Cont0 the next word, PosX the width so far, with word widths summed without the spaces
  // between them. Example, three 200-pixel words "aa bb cc": "aa" is taken on an empty line, "bb"
  // would reach 400 and flushes "aa ", "bb" then opens a line, and the tail step flushes "bb "
  // before adding "cc".
  int Inicio = 0;
  int Contta = 0;
  int Cont0  = 0;
  Toc    = '/';
  Token  = '/';
  PosX   = 0;
  AltoMax = 0;
  // Breaks at 330 pixels. When a word does not fit, Cont0 stays put, so the same word is measured
  // again at the start of the new line, where it is taken even if it is wider.
  while(  ( Contta = Texto.indexOf( ' ', Cont0 ) ) > 0 )   {

   if ( PosX + AnchoLineaH( buff, Texto.substring( Cont0, Contta ) ) < 330 | PosX == 0 ) {
    PosX  = PosX + AnchoLineaH( buff, Texto.substring( Cont0, Contta )  );
    Cont0 = Contta + 1;
   }    
   else {
    PonEnLineaH( buff, Inicio, Cont0 );
    Inicio = Cont0;
    PosX   = 0;
   }
  }
  // Handles the text after the last space; a line that starts with a space never enters the loop
  // above, so all of it is handled here as one tail.
  Contta = Texto.length();
  if ( PosX + AnchoLineaH( buff, Texto.substring( Cont0, Contta ) )  >= 330 ) {
   PonEnLineaH( buff, Inicio, Cont0 );
   Inicio = Cont0;
   PosX   = 0;
  }
  PonEnLineaH( buff, Inicio, Contta );
 }

// -----------------------------------------------------------------
 public void PonEnLineaH( Graphics buff, int Inicio, int Contta ) {
  // Appends Texto[Inicio, Contta) to LineaH, putting "{Toc}" in front when the previous piece left
  // a tag open. Toc is then taken from the last '{' in this piece's own text, not the prefix, or
  // set to '/' when there is none. The height is at least the current font's, and AltoMax is
  // zeroed for the next piece.
  String Texto1 = Texto.substring( Inicio, Contta  ); 
  if ( AltoMax < buff.getFontMetrics().getHeight() )
   AltoMax = buff.getFontMetrics().getHeight();

  if ( Toc == '/' ) {
   LineaH.addElement( new Linea( Texto1, AltoMax ) );
  }
  else {
   LineaH.addElement( new Linea(  "{" + Toc + "}"	 + Texto1, AltoMax ) );
  }
  int cc = -1;
  if ( ( cc = Texto1.lastIndexOf( "{" ) + 1 ) > 0  ) {
   Toc   = Texto1.charAt( cc );
  }
  else
  {
   Toc = '/';
  }
  AltoMax  = 0;
 }

// -----------------------------------------------------------------
 public int AnchoLineaH( Graphics buff, String Texto1 ) {
  // Measures Texto1 in pixels without its tags: each run between tags is measured in the font the
  // previous tag set on buff through MiraToken2, so "{N}ab" counts "ab" in Padre.F2. Font, colour,
  // Token and AltoMax stay changed after return, so the next call starts in the last style seen.
  int Anchura = 0;
  int LC      = 0;
  int LC1     = 0;
  int LC2     = 0;

  while ( ( LC1 = Texto1.indexOf( '{' , LC ) ) >= 0 ) {
   Anchura = Anchura + buff.getFontMetrics().stringWidth( Texto1.substring( LC, LC1 ) );
   Token = Texto1.charAt( LC1 + 1 );
   MiraToken2( buff );
   LC  = LC2 = LC1 + 3;
  }
  if ( LC < Texto1.length() ) {
   Anchura = Anchura + buff.getFontMetrics().stringWidth( Texto1.substring( LC ) );
  }
  return Anchura;
 }

// -----------------------------------------------------------------
 public void BuscaGeo( int Linea ) {
  // Opens, in Padre.Histor, the hit holding 1-based display line Linea. Cont starts at index
  // Linea-2, the line above the click, and walks down to the first {B} reference line; every hit
  // from BuscaEn ends with one, and when the line above the click is itself a reference line, that
  // earlier hit is opened.
  int Cont = Linea - 2;
  int Cont1;
  int Cont2;
  if ( Cont >= 0 ) {
   while ( ((Linea)Lineas.elementAt( Cont )).Texto.indexOf( "{B}" ) < 0 )
     Cont = Cont + 1;

   Trozo  = ((Linea)Lineas.elementAt( Cont )).Texto;

   // Fields are read by position, e.g. from "{B}abcG07 40{/}": Comando is Padre.Val of characters
   // 7 and 8 less one, character 6 'G' gives type 1 and anything else 2, and characters 3 to 8
   // name abcG07.txt under Dame2Id().
   Padre.Comando = Padre.Val( Trozo.substring( 7, 9  ) ) - 1;
   Padre.Histor.Idioma = Padre.Idioma;

   Cont2 = ( Trozo.charAt( 6 ) == 'G' ? 1 : 2 );
   Padre.Histor.TipoX  = Cont2;
   Padre.Histor.Buscar = Separar;
   Padre.Histor.Fichero  = Padre.Dame2Id() + Trozo.substring( 3, 9 )  + ".txt";
   // Avanza gets 61 for type 1 and 63 for type 2; the Histor fields are all set before CargaHtm
   // loads, and PonteEn comes after the lines exist.
   Padre.Avanza( 61 + 2*( Cont2 - 1 ) );
   Padre.Histor.CargaHtm();

   // Keeps the text from position 10 to the closing {/}, the LineaH index BuscaEn wrote.
   Trozo = Trozo.substring( 10, Trozo.indexOf( "{/}"  )  );
   Cont1 = Padre.Val( Trozo   );
   Padre.Histor.PonteEn( Cont1 );
  }
 }

// -----------------------------------------------------------------
 public int DameLin( int Y2 ) {
  // Returns the 1-based line drawn at screen height Y2, walking down from Actual by stored AltoX
  // heights; Lineas must not be empty, as elementAt runs before the loop. Lines start 20 pixels
  // below the panel top, under the title. Example, Y 235, Actual 1, 15-pixel lines: the first band
  // is 255 to 269, so Y2 262 gives 1 and Y2 272 gives 2.
  QueLinea = ( Actual > 0 ? Actual : 1 );
  PosY = Y+20;
  Lin = -1;
  AltoMax  = ((Linea)Lineas.elementAt( QueLinea-1 )).AltoX;
  while( PosY <= Y2 & Lineas.size() >= QueLinea  ) {
   AltoMax  = ((Linea)Lineas.elementAt( QueLinea-1 )).AltoX;
   if ( PosY <= Y2 & PosY + AltoMax > Y2 )
    Lin = QueLinea;
   PosY = PosY + AltoMax;
   QueLinea   = QueLinea + 1;
  }
  // Returns -1 when the lines run out at least one line height above Y2; a point above the first
  // band leaves Lin at -1.
  return ( PosY + AltoMax < Y2 ? -1 : Lin );
 }

// -----------------------------------------------------------------
 public void CargaCon( ) {

  // Loads Fichero without its first line, which is read and dropped before the loop. On Windows
  // each line is wrapped by Procesa; elsewhere lines are stored whole, 40 pixels high when they
  // start with {1} and 15 otherwise. Lines under two characters become two blank entries in both
  // branches. Lineas is cleared only once the file opens, and the cursor is reset even after a
  // swallowed IOException.
  Padre.setCursor( Cursor.getPredefinedCursor ( Cursor.WAIT_CURSOR ) ) ;

  Tipo = 'N';
  try
  {
   FileReader           Fich = new FileReader( Fichero );
   BufferedReader Lec = new BufferedReader ( Fich );

   Lineas.removeAllElements();

   PosY          = 0;
   Actual 	 = 1;

   Graphics buff  = Padre.getGraphics() ;

    Texto = Padre.FreadLine( Lec );

  if ( Padre.Sistema.startsWith("Win") )
    while( ( Texto = Padre.FreadLine( Lec ) ) != null )
    {
    if ( Texto.length() < 2 ) 
    {
    Texto = "     ";
    Lineas.addElement( new Linea( Texto, buff.getFontMetrics().getHeight() ) );
    Lineas.addElement( new Linea( Texto, buff.getFontMetrics().getHeight() ) );
    }              
    else
     Procesa( buff );
    }
  else 
   while( ( Texto = Padre.FreadLine( Lec ) ) != null )
   {
   if ( Texto.length() < 2 ) 
    {
    Texto = "     ";
    Lineas.addElement( new Linea( Texto, buff.getFontMetrics().getHeight() ) );
    Lineas.addElement( new Linea( Texto, buff.getFontMetrics().getHeight() ) );
    }              
   else 
   {
    Lineas.addElement( new Linea( Texto, ( Texto.startsWith("{1}") ? 40 : 15 ) ) );
    }
   }

   Lec.close();
   buff.dispose();
  }
  catch( IOException Es ) {  }     
  Actual = 1;
  Padre.setCursor( Cursor.getPredefinedCursor ( Cursor.DEFAULT_CURSOR ) );
 }

// -----------------------------------------------------------------
 public void CargaHtm( ) {

  // Loads the part of Fichero from the first line containing Buscado, keeping that first line and
  // wrapping every line with Procesa on any system. When Buscado has text, reading stops before
  // the next line of two characters or fewer, or at end of file; otherwise it reads to the end and
  // turns short lines into two blank entries.
  Padre.setCursor( Cursor.getPredefinedCursor ( Cursor.WAIT_CURSOR ) );

  Tipo = 'N';
  try
  {
   FileReader           Fich = new FileReader( Fichero );
   BufferedReader Lec = new BufferedReader ( Fich );

   Lineas.removeAllElements();

   PosY          = 0;
   Actual        = 1;

   Graphics buff  = Padre.getGraphics() ;

    Texto = Padre.FreadLine( Lec );
    // If no line contains Buscado, Texto ends null and Lineas stays empty.
    while( ( Texto != null ) && ( Texto.indexOf( Buscado  ) < 0 ) )
    Texto = Padre.FreadLine( Lec );

    boolean cont2 = true;

    while( ( Texto != null ) &
              cont2 )
     {
     AltoMax = 0;
     if ( Texto.length() < 2  & Buscado.length() == 0 ) 
      {
      Texto = "   ";
      Lineas.addElement( new Linea( Texto, buff.getFontMetrics().getHeight() ) );
      Lineas.addElement( new Linea( Texto, buff.getFontMetrics().getHeight() ) );
     }
     else
      Procesa( buff );
     Texto = Padre.FreadLine( Lec );
     // Evaluated after reading, so the short line that ends a section is never processed.
     cont2 = ( Buscado.length() > 0 ? Texto != null && Texto.length() > 2 : true );
   }
   Lec.close();
   buff.dispose();
  }
  catch( IOException Es ) {  }

  Actual = 1;
  Padre.setCursor( Cursor.getPredefinedCursor ( Cursor.DEFAULT_CURSOR ) );
 }

// -----------------------------------------------------------------
 public void MiraToken( Graphics Buf ) {
  // Applies Token's style to Buf with this object's fonts: font tags change the font, '0' and 'B'
  // the colour, 'S' turns on Subrayado, and '/' resets to black F0 without underline and records
  // F0's height in AltoFuen. An unknown tag changes nothing, but AltoMax is still set to the
  // current font height.
  switch( Token ) {
   case 'I' : Buf.setFont( F4 ); break;
   case 'N' : Buf.setFont( F2 ); break;
   case 'V' : Buf.setFont( F2 ); break;
   case 'C' : Buf.setFont( F1 ); break;
   case '0' : Buf.setColor( Color.black ); break;
   case 'B' : Buf.setColor( Color.white ); break;
   case 'S' : Subrayado = true; break;
   case 'K' : Buf.setFont( F3 ); break;
   case '3' : Buf.setFont( F0 ); break;
   case '/' : Buf.setColor( Color.black );
              Buf.setFont( F0  );
              Subrayado   = false;
              AltoFuen    = Buf.getFontMetrics(F0).getHeight();
              break;
   case '1' : Buf.setFont( F5 ); break;
   case '2' : Buf.setFont( F6 ); break;
   case '4' : Buf.setFont( F7 ); break;
  }
  AltoMax = Buf.getFontMetrics().getHeight();
 }

// -----------------------------------------------------------------
 public void MiraToken2( Graphics Buf ) {
  // Same as MiraToken but with Padre's fonts, and it also handles 'R' and 'A', which set Padre's
  // Resalte and Azulado colours. Of the code here only AnchoLineaH calls it, so it shapes the
  // 330-pixel measuring.
  switch( Token ) {

   case 'N' : Buf.setFont( Padre.F2 ); break;
   case 'V' : Buf.setFont( Padre.F2 ); break;
   case 'C' : Buf.setFont( Padre.F1 ); break;
   case 'R' : Buf.setColor( Padre.Resalte ); break;
   case 'A' : Buf.setColor( Padre.Azulado ); break;
   case 'K' : Buf.setFont( Padre.F3 ); break;
   case 'I' : Buf.setFont( Padre.F4 ); break;

   case '2' : Buf.setFont( Padre.F6 ); break;
   case '4' : Buf.setFont( Padre.F7 ); break;

   case '0' : Buf.setColor( Color.black ); break;
   case 'S' : Subrayado = true; break;
   case '3' : Buf.setFont( Padre.F0 ); break;
   case '1' : Buf.setFont( Padre.F5 ); break;
   case '/' : Buf.setColor( Color.black );
              Buf.setFont( Padre.F0  );
              Subrayado   = false;
              AltoFuen    = Buf.getFontMetrics(Padre.F0).getHeight();
              break;
   }
  AltoMax = Buf.getFontMetrics().getHeight();
 }

// -----------------------------------------------------------------
 public void PonEnLinea( Graphics buff, int Contta, int Finn ) {
  // Appends Texto[Contta, Finn) to Lineas the way PonEnLineaH fills LineaH: the carried Toc tag
  // goes in front, Toc is then taken from this piece's last tag or reset to '/', and AltoMax is
  // zeroed.
  String Texto1 = Texto.substring( Contta, Finn ); 
  if ( AltoMax < buff.getFontMetrics().getHeight() )
   AltoMax = buff.getFontMetrics().getHeight();

  if ( Toc == '/' ) {
   Lineas.addElement( new Linea( Texto1, AltoMax ) );
  }
  else {
   Lineas.addElement( new Linea(  "{" + Toc + "}"	 + Texto1, AltoMax ) );
  }
  int cc = -1;
  Toc   = '/';
  if ( ( cc = Texto1.lastIndexOf( "{" ) + 1 ) > 0  ) {
   Toc   = Texto1.charAt( cc );
  }
  AltoMax  = 0;
 }

// -----------------------------------------------------------------
 public int AnchoLinea( Graphics buff, String Texto1 ) {
  // Same measuring as AnchoLineaH, but tags are applied by MiraToken with this object's fonts; the
  // LC1 > 0 test only skips an empty run before a tag at index 0.
  int Anchura = 0;
  int LC      = 0;
  int LC1     = 0;
  int LC2     = 0;

  while ( ( LC1 = Texto1.indexOf( '{' , LC ) ) >= 0 ) {
   if ( LC1 > 0 )
    Anchura = Anchura + buff.getFontMetrics().stringWidth( Texto1.substring( LC, LC1 ) );

   Token = Texto1.charAt( LC1 + 1 );
   MiraToken( buff );

   LC  = LC2 = LC1 + 3;
  }
  if ( LC < Texto1.length() )
   Anchura = Anchura + buff.getFontMetrics().stringWidth( Texto1.substring( LC ) );

  return Anchura;
 }

// -----------------------------------------------------------------
 public void Procesa( Graphics buff ) {

  // Wraps the current Texto into Lineas at Ancho-50 pixels, 90 at Ancho 140, breaking at spaces
  // and before tags. StrB gathers the open line, Inicio to Contador is the run not yet copied, and
  // AnchoLin is the width already in StrB. After a flush an active style is reopened with
  // "{Token}". Tags must be three characters, since the scan reads the one after '{' and jumps by
  // 3.
  String Texta  = "";
  String Trozo1 = "{/}";
  int EnteroX = 0;
  int Inicio = 0;
   Token = '/';
  int AnchoLin = 0;
  AltoMax = 0;
  Contador      = 0;
  StringBuffer StrB =  new StringBuffer();
  while ( Contador < Texto.length() ) {

   switch( Texto.charAt( Contador ) )  {
    // In search mode '[' is an ordinary character; in other modes it falls into the tag case, and
    // it and the next two characters are dropped.
    case '[' : if ( Tipo == 'H' ) {
                Contador++;
                continue;
               }
               // else continua
    case '{' : break;
    // At a space the run ending there is measured; if it would overflow, the open line is flushed
    // first and the run starts the next one.
    case ' ' : if ( AltoFuen > AltoMax )
                AltoMax = AltoFuen;

               if ( Ancho-50 < AnchoLin + buff.getFontMetrics().stringWidth( Texto.substring( Inicio, Contador ) ) ) {
                Lineas.addElement( new Linea( StrB.toString(),  AltoMax ) );

                Trozo1 = "";
                if ( Token != '/' )
                Trozo1 = "{" + Token + "}";
                StrB.setLength( 0 );

                StrB.append( Trozo1 );

                PosY   = PosY + AltoMax;
                AltoMax     = 0;
                AnchoLin = 0;
               };
               Contador = Contador + 1;
               StrB.append( Texto.substring( Inicio , Contador ) );
               AnchoLin = AnchoLin + buff.getFontMetrics().stringWidth( Texto.substring( Inicio , Contador ) );
               Inicio = Contador;
               continue;
    default :  Contador = Contador + 1;
               continue;
   }
   // At a tag the same width check is made for the run before it.
   if ( Ancho-50 < AnchoLin + buff.getFontMetrics().stringWidth( Texto.substring( Inicio, Contador ) ) ) {
    if ( Trozo1 == "{/}" )
     Trozo1 = "";

    Lineas.addElement( new Linea( Trozo1 + StrB.toString(), AltoMax ) );

    if ( Token != '/' )
    Trozo1 = "{" + Token + "}";
    StrB.setLength( 0 );

    PosY = PosY + AltoMax;
    AltoMax = 0;
    AnchoLin = 0;
   }

   if ( Inicio < Contador )
    StrB.append( Texto.substring( Inicio , Contador ) );

   // {R} tags are skipped by the jump below but neither applied nor copied, so they never reach
   // Lineas.
   if ( Texto.charAt( Contador ) == '{' &
        Texto.charAt( Contador + 1 ) != 'R' ) {
    Token = Texto.charAt( Contador + 1 );
    MiraToken( buff );
    StrB.append( "{" + Token + "}" );
   }
   Contador = Contador + 3;
   Inicio = Contador;
  }

  // The text after the last space counts for the height too, as a space does above; without it a
  // last piece could keep the height 0 it got at a break, and DameLin would drift from the drawing.
  if ( AltoFuen > AltoMax )
   AltoMax = AltoFuen;
  // Final width check for the text after the last space or tag; that text then closes the last
  // line, which is always added, even when StrB holds only a carried tag.
  if ( Ancho-50 < AnchoLin + buff.getFontMetrics().stringWidth( Texto.substring( Inicio, Contador ) ) ) {
   Lineas.addElement( new Linea( StrB.toString(), AltoMax ) );

   Texta = "";
   if ( Token != '/' )
    Texta ="{" + Token + "}";
    StrB.setLength( 0 );
    StrB.append( Texta );

   PosY        = PosY + AltoMax;
   AnchoLin    = 0;
  }
  if (Inicio < Texto.length() )
   StrB.append( Texto.substring( Inicio , Texto.length() ) );

  Lineas.addElement( new Linea( StrB.toString(), AltoMax ) );

  PosY = PosY + AltoMax;

  Texta = "";
  if ( Token != '/' ) {
   Texta = "{" + Token + "}";
  }
 }

// -----------------------------------------------------------------
 public void RePinta() {
  // Estado 'N' gives the panel 235 to 440, any other value 85 to 440, so the bottom edge stays at
  // 440 and the panel grows upward. The panel is drawn into an Ancho by Alto image and copied to
  // Padre at X,Y with one drawImage; Visualiza runs only while Fichero has text.
  Y = ( Estado == 'N' ? 235 : 85 );
  Alto = ( Estado == 'N' ? 205 : 355 );

  Image OffScreen  = Padre.createImage( Ancho, Alto );
  Graphics BuferOff = OffScreen.getGraphics();
  BuferOff.setColor( Color.white );
  BuferOff.clearRect( 0, 0, Ancho, Alto );
  BuferOff.setColor( Color.black );
  BuferOff.setFont( F1 );

  if ( Fichero.length() > 0 )
   Visualiza( BuferOff );
  BuferOff.dispose();

  Graphics Buf = Padre.getGraphics();
  Buf.drawImage( OffScreen, X, Y, Padre );
  Buf.dispose();
  OffScreen = null;
  System.gc();
 }

// -----------------------------------------------------------------
 void SacaLin( Graphics Buf ) {
  // Draws Texto one character at a time from x 2, applying each three-character tag through
  // MiraToken; each character sits on baseline PosY plus the current font's height, so a taller
  // font sits lower.
  int Cont = 0;
  Token = '/';
  PosX  = 2;
  AltoMax = 0;
  Contador=0;
  Buf.setFont( F0 );

  while ( Contador < Texto.length() ) {
   if ( Texto.charAt( Contador ) == '{' ) {
    Token = Texto.charAt( Contador+1 );
    MiraToken( Buf );
    Contador = Contador + 3;
   } else {
    int Alto2 = Buf.getFontMetrics().getHeight();
    Buf.drawString( String.valueOf(Texto.charAt( Contador ) ),  PosX,  PosY + Alto2 );
    PosX    = PosX + Buf.getFontMetrics().stringWidth( String.valueOf( Texto.charAt( Contador ) ) );
    Contador = Contador + 1;
   }
  }
 }

// -----------------------------------------------------------------
 public void ExVisualiza( Graphics Buf ) {
 // Draws lines from Actual with SacaLin, starting at y 0 with no title and stepping by each line's
 // stored AltoX; underscores are shown as spaces.
 int K = Actual;
 Contador  = 0;
 PunteroX  = 0;
 Trozo     = "";
 Token     = '/';
 PosY      = 0;
  while( PosY < Alto + AltoMax & Lineas.size() >= K ) {
   AltoFuen = ((Linea)Lineas.elementAt( K-1 )).AltoX;
   Texto = ((Linea)Lineas.elementAt( K-1 )).Texto;

   Texto = Texto.replace( '_', ' ' );
   Texto = Texto.replace( '\u0095', '\u00ef' );

   SacaLin( Buf );
   PosY = PosY + ((Linea)Lineas.elementAt( K-1 )).AltoX;
   K = K + 1;
  }
 }

// -----------------------------------------------------------------
 public void Visualiza( Graphics Buf ) {

  // Draws Titulo in blue F2 at the top, then lines from Actual starting at y 20 until PosY passes
  // Alto plus the last line's height or the lines end. Each line restarts at x 2 and is drawn word
  // by word in the font its tags set, advancing by the tallest font used on it.
  int K       = Actual;
  Contador    = 0;
  PunteroX    = 0;
  Trozo       = "";
  Token = '/';
  Buf.setColor( Color.blue );
  Buf.setFont( F2 );
  Buf.drawString( Titulo, 5, Buf.getFontMetrics().getHeight() );
  Buf.setFont( F0 );
  Buf.setColor( Color.black );
  PosY        = 20;
  while ( PosY < Alto + AltoMax & Lineas.size() >= K ) {
   Texto = ((Linea)Lineas.elementAt( K-1 )).Texto;

   PosX = 2;
   AltoMax = 0;
   Contador = 0;
   while ( Contador < Texto.length() )
   {
    // '{' starts a tag in every mode; in 'N' mode '[' also opens a three-character tag whose
    // second character is applied.
    if ( Texto.charAt( Contador      ) == '{' |
         Texto.charAt( Contador      ) == '[' & Tipo == 'N' |
         Texto.charAt( Contador      ) == '{' & Tipo == 'H'   ) {       
     Token = Texto.charAt( Contador+1 );
     Contador = Contador +3;
     MiraToken( Buf );
    }
    else {
     Letra = "";
     // A word runs up to a space, taking it, or up to a '{'; with neither '}' nor a space left,
     // the rest of the line is one word.
     if ( Texto.indexOf("}", Contador  ) >= 0 |
          Texto.indexOf(" ", Contador  ) >= 0 ) {
      while (  (Texto.charAt( Contador ) != ' ' )    &
                Texto.charAt( Contador ) != '{'      &
                Contador < Texto.length()-1 ) {
       Letra = Letra + Texto.charAt( Contador );
       Contador = Contador + 1;
      }

      if ( Texto.charAt( Contador ) == ' ' )  {
       Letra = Letra + " ";
       Contador = Contador + 1;
      }
     }
     else {
      Letra    = Letra + Texto.substring( Contador );
      Contador = Contador + Letra.length();
     }

     Letra = Letra.replace( '_', ' ' );
     Letra = Letra.replace( '\u0095', '\u00ef' );

     // AltoFuen takes the height of the font in use, and AltoMax the largest such height on this
     // line.
     AltoFuen = Buf.getFontMetrics().getHeight();
     if ( AltoFuen > AltoMax |
          AltoMax == 0 )
      AltoMax = AltoFuen;

     Buf.drawString( Letra                   ,  PosX ,  PosY + AltoFuen );
     PosX = PosX + Buf.getFontMetrics().stringWidth( Letra );
     Trozo = Trozo + Letra;
    }
   }
   PosY = PosY + AltoMax;
   K    = K + 1;
  }
 }

// -----------------------------------------------------------------
 public void SubirPag() {
  if ( Actual > 1 ) {
   Actual = Actual - LinPan;
   if ( Actual < 1 )
    Actual = 1;
   RePinta();
  }
 }

// -----------------------------------------------------------------
 public void Subir() {
  if ( Actual > 1 ) {
   Actual = Actual - 1;
   RePinta();
  }
 }

// -----------------------------------------------------------------
 public void Primero() {
  // Only sets Actual; Tecla repaints after it.
  Actual = 1;
 }

// -----------------------------------------------------------------
 public void Ultimo() {
  Actual = ( Lineas.size() > 0 ? Lineas.size() : 1 );
 }

// -----------------------------------------------------------------
 public void Bajar() {
  // Stops once the last line is at the top of the panel.
  if ( Actual < Lineas.size() ) {
   Actual = Actual + 1;
   RePinta();
  }
 }

// -----------------------------------------------------------------
 public void BajarPag() {
  // Moves forward LinPan lines but not past line Lineas.size()-1: with 30 lines, Actual 15 goes to
  // 35 and is clamped to 29.
  if ( Actual < Lineas.size() -1 ) {
   Actual = Actual + LinPan;
   if ( Actual >=  Lineas.size() )
    Actual = Lineas.size() -1;
   RePinta();
  }
 }

// -----------------------------------------------------------------
 public void Muestra() {
  RePinta();
 }

// -----------------------------------------------------------------
 public boolean EstaEn( int X3, int Y3, int LeftX, int TopX, int Ancho1, int Alto1 ) {
  // Tests a half-open rectangle: a point on the left or top edge is inside, a point at
  // LeftX+Ancho1 or TopX+Alto1 is not.
  return ( X3 >= LeftX & X3 < LeftX+Ancho1  &
           Y3 >= TopX  & Y3 < TopX+Alto1  );
 }

// -----------------------------------------------------------------
  public void Repetir( char Donde ) {
   // Starts repeated scrolling in direction Donde, '<' up and '>' down, when a file name is set.
   // Parar(0, 0) runs first: point 0,0 lies in neither arrow box, so any running Reloj is stopped
   // and Donde cleared before the new direction is stored. Reloj is created once and started again
   // on later calls.
   if ( Fichero != "" ) {
    Parar( 0 , 0 );
    this.Donde = Donde;
   if ( Reloj == null )
    Reloj = new RelojX( Padre, 'N' );
   Reloj.start();
  }
 }

// -----------------------------------------------------------------
  public void RepTexto() {
   // Takes one step in the stored direction; any other Donde, such as the ' ' Parar leaves, does
   // nothing.
   switch ( Donde ) {
    case '>' : Bajar(); break;
    case '<' : Subir(); break;
   }
  }

// -----------------------------------------------------------------
  public void Parar( int X, int Y ) {
   // The up box sits at 194, 70 + 150*Cont, y 220 in state 'N' and 70 otherwise, 15 pixels above
   // the panel top either way; the down box is at 194, 436. & binds tighter than |, so a clickable
   // hit alone makes SiPro true, while the arrow boxes count only when Fichero has text.
   int Cont = ( Estado == 'N' ? 1 : 0 );
   boolean SiPro = ( PorSiPro( X, Y )   |
                     ( EstaEn( X, Y, 194,  70 + 150*Cont, 20 , 18 )       |
                       EstaEn( X, Y, 194, 436          , 20 , 18 ) )        &
                     Fichero.length() > 0                         );

      // Reloj is stopped and Donde cleared unless the point is on the box of the current
      // direction, so a point anywhere else ends the repetition.
      if ( ! ( Donde == '<' & EstaEn( X, Y, 194,  70 + 150*Cont, 20 , 18 )   |
               Donde == '>' & EstaEn( X, Y, 194, 436          , 20 , 18 ) ) & Reloj != null ) {
       Reloj.stop();
       Donde = ' ';
      }
      Padre.PonCursor( SiPro );
 }

// -----------------------------------------------------------------
 public boolean PorSiPro( int X, int Y ) {
  boolean Resul = false;
  // A search with no hits leaves no lines, and then nothing to open.
  if ( EstaEn( X, Y, this.X, this.Y, Ancho, Alto ) &&
       Tipo == 'H' && Lineas.size() > 0 )
   Resul = DameLin( Y ) >= 2;
  return Resul;
 }

// -----------------------------------------------------------------
 public void Tecla( KeyEvent event ) {
  // Handled keys repaint here, so Home and End, which only set Actual, show their effect; Page and
  // arrow keys may repaint twice, after the repaint their own methods do.
  boolean Si = true;
  switch( event.getKeyCode() ) {
   case KeyEvent.VK_PAGE_UP   : SubirPag(); break;
   case KeyEvent.VK_PAGE_DOWN : BajarPag(); break;
   case KeyEvent.VK_END       : Ultimo(); break;
   case KeyEvent.VK_HOME      : Primero(); break;
   case KeyEvent.VK_UP        : Subir(); break;
   case KeyEvent.VK_DOWN      : Bajar(); break;
    default : Si = false;
               break;
    }
   if ( Si )
    RePinta();
  }

// -----------------------------------------------------------------
  public void Pulsa( int X1, int Y1 ) {
   // Arrow boxes start repeated scrolling; any other click on a search hit opens it through
   // BuscaGeo with the Lin that PorSiPro has just set.
   if ( EstaEn( X1, Y1, 194, 70 + 150*( Estado == 'N' ? 1 : 0 ), 20 , 18 ) ) {
    Repetir( '<' );
   }
   else if ( EstaEn( X1, Y1, 194, 436          , 20 , 18   )    ) {
    Repetir( '>' );
   }
   else if ( PorSiPro( X1, Y1 ) )
    BuscaGeo( Lin );
 }

// -----------------------------------------------------------------
 class Linea {
  /**
   * One display line: Texto keeps its style tags, and AltoX is the pixel height DameLin and
   * ExVisualiza step by.
   */
  public String Texto;
  public int AltoX;
  public Linea( String Texto1, int AltoX1 ) {
   this.Texto = Texto1;
   this.AltoX  = AltoX1;
  }
 }
}

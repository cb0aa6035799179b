// **************************  RelojX ****************************
class RelojX implements Runnable {

   private Thread Proceso=new Thread(this);
   private boolean Ejecuta ;
   private Pagina Padre ;
   private int Largo,Corto,Plazo ;
   private char Letra ;
   private boolean Vivo ;

   public  RelojX(Pagina Dueño,char QueClock) {
     super() ;
     Padre=Dueño ;
     Ejecuta=false ;
     Vivo=false ;
     Letra=QueClock ;
     Largo=Padre.TempI ;
     Corto=Padre.TempR ;
     Plazo=Largo ;
   } // RelojX Constructor

   public boolean EstaVivo () {
     return Vivo ;
   }


   // Deja de ejecutar; el hilo sigue durmiendo sin disparar, y un stop lo acaba
   public synchronized void Pausa() {

      Ejecuta=false ;
   }


   public void reset () {  // Vuelve al plazo largo
     // Hay que Parar y Arrancar desde fuera.
      Plazo=Largo ;

   } // reset

   public synchronized void restart() {
      stop() ;
      start() ;
   }

   // Detiene el reloj; necesita otro start para que viva
   public synchronized void stop() {
      Ejecuta=false ;
      Vivo=false ;
      if (Proceso.isAlive()) Proceso.interrupt() ;  // Pues el run llama a sleep (causando interrupción del hilo)
   }

   public void run() {
     // Nothing suspends the thread: while Ejecuta is false it sleeps on without ticking, so an
     // interrupt from stop always ends it.
     while ( Vivo ) {
       do {
         try {
             // The first wait uses Largo and later waits use Corto, giving a delay before fast
             // repeats. Only reset restores Largo.
             Thread.sleep(Plazo);
             if ( Ejecuta ) {
               Padre.Repetir(Letra) ;
               if (Plazo==Largo) Plazo= Corto ;
             }
         } catch (InterruptedException e) { return; } ;
       } while ( Vivo ) ;
     } //  while
   } // run



    // Arranca un hilo nuevo o reanuda el existente
    public synchronized void start() {
      Ejecuta=true ;
      Vivo=true ;
      // A new thread is made when the old one has ended or was interrupted. Otherwise the
      // live one, paused or not, ticks again.
      if ( ( !Proceso.isAlive() ) | Proceso.isInterrupted() ) {
         Proceso=new Thread(this) ;
         Proceso.start();
      } else {
         if (Proceso.isAlive()) Proceso.resume() ;
      }; // if
    }



    // Dispara
    public synchronized void resume() {
      if (!Ejecuta) {
          Ejecuta=true ;
          if (Proceso.isAlive()) {
             Proceso.resume();
          } else {
             start() ;
          }; // if
      } // if
    } // resume


   public boolean isAlive() {
     return(Proceso.isAlive()) ;
   } // isAlive


   public void destroy() {
      Proceso.stop() ;
   }




  }  // class RelojX

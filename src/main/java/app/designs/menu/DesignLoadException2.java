package app.designs.menu;

public class DesignLoadException2 extends RuntimeException {
   public DesignLoadException2() {
   }
}

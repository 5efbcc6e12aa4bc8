package net.welsarel.samfmobile;

public final class R  {
   private R () {}

   public static final class color {
      private color () {}
      public static int colorAccent = (int)2131099741;
      public static int colorPrimary = (int)2131099746;
      public static int colorPrimaryDark = (int)2131099747;
   };

   public static final class string {
      private string () {}
      public static int app_name = (int)2132017257;
   };

};

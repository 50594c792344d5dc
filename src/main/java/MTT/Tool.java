package MTT;

public class Tool extends Configuration {

  // Campos de Tools
  public String name;
  public String path;
  /**
   * Preset so the URL field opens with the scheme already typed.
   */
  public String urlWS = "http://";
  public boolean isWS = false;
  public boolean isAvailable = false;
  public int timeout = 30;


  /**
   * Name and path stay null until set, and callers compare names by calling methods on getName().
   */
  public Tool () {
  }

  public Tool (String n) {
    name = n;
  }

  public Tool (String n, String l) {
    name = n;
    path = l;

  }

  public Tool (String n, String l, String uWS) {
    name = n;
    path = l;
    urlWS = uWS;

  }

  public String getName(){
    return name;
  }

  /**
   * Establezco el nombre de la Tool
   * @param n, String
   */
  public void setName (String n){
    name = n;
  }

  /**
   * Establezco el boolean que indica si la Tool es WS
   * @param isW, boolean
   */
  public void setIsWS (boolean isW){
    isWS = isW;
  }

  /**
   * Establezco el boolean que indica si la Tool está disponible
   * @param isA, boolean
   */
  public void setIsAvailable (boolean isA){
    isAvailable = isA;
  }

  /**
   * Establezco el TimeOut en el caso de que sea una herramienta
   * @param to, int
   */
  public void setTimeout (int to){
    timeout = to;
  }

  /**
   * Establezco la url a la tool web service
   * @param ws, String
   */
  public void setUrlWS (String ws){
    urlWS = ws;
  }

  /**
   * Establezco la ruta del tool. (Click en la configuración)
   * @param p, String
   */
  public void setPath (String p){
    path = p;
  }

  /**
   * Obtengo la url a la tool web service
   * @return urlWS, String
   */
  public String getUrlWS (){
    return urlWS;
  }

  /**
   * Obtengo la ruta del tool. (Click en la configuración)
   * @return path, String
   */
  public String getPath (){
    return path;
  }
} // Tool class ends here

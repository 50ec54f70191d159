/*
 * Builds one HTML style element as a string: font classes from 6 to 9 points, showOn and showOff
 * classes that switch visibility and display together, and rules for an open icon, a full-area
 * photo box and a close icon placed top right.
 */
package br.com.melrorex.melrorex.Extras;

public class css {
    public css() {
    }

    public String cssStyle() {
        // Pieces are joined with no newline, so the result is a single line, which CSS accepts
        // since braces and semicolons separate the rules.
        String cssRetorno = "";
        cssRetorno += "        \t<style type='text/css'>";
        cssRetorno += "        .rel_titulo6pt {";
        cssRetorno += "            font-size: 6pt;";
        cssRetorno += "        }";
        cssRetorno += "        .rel_titulo7pt {";
        cssRetorno += "            font-size: 7pt;";
        cssRetorno += "            font-family: Tahoma, Verdana, Arial;";
        cssRetorno += "            font-family: Tahoma, Verdana, Arial;";
        cssRetorno += "        }";
        cssRetorno += "        .rel_titulo8pt {";
        cssRetorno += "            font-size: 8pt;";
        cssRetorno += "            font-family: Tahoma, Verdana, Arial;";
        cssRetorno += "        }";
        cssRetorno += "        .rel_titulo9pt {";
        cssRetorno += "            font-size: 9pt;";
        cssRetorno += "            font-family: Tahoma, Verdana, Arial;";
        cssRetorno += "        }";
        cssRetorno += "        .showOn {";
        cssRetorno += "           visibility: visible;";
        cssRetorno += "            display: block;";
        cssRetorno += "        }";
        cssRetorno += "        .showOff {";
        cssRetorno += "            visibility: hidden;";
        cssRetorno += "            display: none;";
        cssRetorno += "        }";

        cssRetorno += "        .iconAbrir a{display:block;cursor:pointer;}";
        cssRetorno += "        .iconAbrir img{margin-top:10px;}";

        // Absolute positioning at zero offsets with full width and height makes the box fill its
        // nearest positioned ancestor.
        cssRetorno += "        #boxFoto {width:100%; height:100%; position:absolute; top: 0px; left: 0px; background-color:blue;}";
        cssRetorno += "        .iconFechar{position:absolute;top:10px;right:10px;}";
        // The \t escape puts a tab between the class and a, which CSS reads like a space, making
        // this a descendant selector for links inside .iconFechar.
        cssRetorno += "        .iconFechar\ta{display:block;cursor:pointer;color:#000;text-shadow:1px 1px 1px #fff;}";
        cssRetorno += "        .iconFechar\ta:hover{color:#fff;text-shadow:1px 1px 1px #000;}";
        cssRetorno += "        </style>";

        return cssRetorno;
    }

}

#!/usr/bin/env python3
"""Stand-in for the retailer's B2B web portal (the real one can't be had here).

    stubs/portal/setup TARGET_DIR              certificate, trust store and hosts file (keytool)
    python3 stubs/portal/portal.py DATA_DIR CERT_PEM [PORT]       HTTPS on 127.0.0.1 (default 443)

DATA_DIR/users.json   {"user": {"password": "...", "name": "razon social"}, ...}
DATA_DIR/USER/oc/, ventas/, stock/   the files the OC, sales and stock searches offer (the last
                      name in order); USER/oc.txt (ventas.txt, stock.txt), if present, names the
                      file to offer instead
DATA_DIR/USER/vev/rows.json  the VeV listing: [{"cudPadre", "cudHijo", "orderNumber", "price"}]
DATA_DIR/USER/vev/mabul.csv, codigo.csv  all VeV order and label lines; the generated files hold
                      the lines of the selected rows ("CUD Hijo", "Numero OC"), prices left empty
Without a session every page is the portal's error page.
"""
import html
import json
import os
import secrets
import ssl
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = sys.argv[1]
SESSIONS = {}
ERROR_PAGE = "<html><body><h1>¡Tuvimos un problema!</h1><p>Su sesión no es válida.</p></body></html>"
SEARCHES = {"OrdenCompraHistoricaBuscar.do": "oc", "ConsDetalladaVentasSinStockBuscar.do": "ventas",
            "ConsDetalladaStockBuscar.do": "stock"}
DOWNLOADS = {"OrdenCompraHistoricaList.do": "oc", "ConsDetalladaVentasSinStockResult.do": "ventas",
             "ConsDetalladaStockResult.do": "stock"}


def read(*path):
    with open(os.path.join(DATA, *path), encoding="utf-8") as f:
        return f.read()


def offered(user, kind):
    if os.path.exists(os.path.join(DATA, user, kind + ".txt")):
        return read(user, kind + ".txt").strip()
    folder = os.path.join(DATA, user, kind)
    names = sorted(os.listdir(folder)) if os.path.isdir(folder) else []
    return names[-1] if names else None


def vev_rows(user):
    path = os.path.join(DATA, user, "vev", "rows.json")
    return json.loads(read(user, "vev", "rows.json")) if os.path.exists(path) else None


def selected_lines(user, kind, rows):
    """The lines of vev/mabul.csv or vev/codigo.csv that belong to the selected rows."""
    lines = read(user, "vev", kind + ".csv").splitlines()
    header = [h.strip() for h in lines[0].split(",")]
    if kind == "mabul":
        column, wanted = header.index("CUD Hijo"), {r["cudHijo"] for r in rows}
    else:
        column, wanted = header.index("Numero OC"), {r["orderNumber"] for r in rows}
    price = header.index("Precio Unitario") if "Precio Unitario" in header else -1
    out = [lines[0]]
    for line in lines[1:]:
        values = line.split(",")
        if values[column].strip() in wanted:
            if price >= 0:
                values[price] = ""
            out.append(",".join(values))
    return "\r\n".join(out) + "\r\n"


def label_pdf(text):
    stream = "BT /F1 18 Tf 50 750 Td (%s) Tj ET" % text
    objects = ["<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
               "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
               " /Resources << /Font << /F1 5 0 R >> >> >>",
               "<< /Length %d >>\nstream\n%s\nendstream" % (len(stream), stream),
               "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    pdf, offsets = "%PDF-1.4\n", []
    for number, body in enumerate(objects, 1):
        offsets.append(len(pdf))
        pdf += "%d 0 obj\n%s\nendobj\n" % (number, body)
    xref = len(pdf)
    pdf += "xref\n0 %d\n0000000000 65535 f \n" % (len(objects) + 1)
    pdf += "".join("%010d 00000 n \n" % o for o in offsets)
    pdf += "trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objects) + 1, xref)
    return pdf.encode("latin-1")


class Handler(BaseHTTPRequestHandler):

    def send(self, body, content_type="text/html; charset=windows-1252", cookie=None):
        data = body if isinstance(body, bytes) else body.encode("cp1252")
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        if cookie is not None:
            self.send_header("Set-Cookie", cookie)
        self.end_headers()
        self.wfile.write(data)

    def session(self):
        for part in self.headers.get("Cookie", "").split(";"):
            name, _, value = part.strip().partition("=")
            if name == "JSESSIONID" and value in SESSIONS:
                return SESSIONS[value]
        return None

    def params(self):
        query = parse_qs(urlparse(self.path).query)
        if self.command == "POST":
            length = int(self.headers.get("Content-Length", 0))
            query.update(parse_qs(self.rfile.read(length).decode("utf-8")))
        return {k: v if k == "chkCodigos" else v[0] for k, v in query.items()}

    def do_GET(self):
        self.route()

    def do_POST(self):
        self.route()

    def route(self):
        page = urlparse(self.path).path.rsplit("/", 1)[-1]
        params = self.params()
        if page == "logon.do":
            return self.logon(params)
        session = self.session()
        if session is None:
            return self.send(ERROR_PAGE)
        user = session["user"]
        if page == "setProveedor.do":
            self.send("<html><body>Proveedor: %s</body></html>" % html.escape(session["name"]))
        elif page == "logoff.do":
            SESSIONS.pop(session["id"], None)
            self.send("<html><body>Sesión cerrada</body></html>", cookie="JSESSIONID=; Path=/; Max-Age=0")
        elif page in SEARCHES:
            name = offered(user, SEARCHES[page])
            found = '<input type="hidden" name="archivo" fileName="%s">' % name if name else "No hay archivos"
            self.send("<html><body><form>%s</form></body></html>" % found)
        elif page in DOWNLOADS:
            self.download(os.path.join(DATA, user, DOWNLOADS[page]), params.get("fileName", ""))
        elif page == "SeleccionarNotaVentaAction.do":
            self.vev(session, params)
        elif page == "GestionArchivoAction.do":
            self.generated_file(session, params)
        elif page in ("descargarArchivoMabul.jsp", "descargarArchivoCodigo.jsp"):
            name = session.get("file", ("", ""))[0]
            self.send('<html><body><form><input type="hidden" name="nombreArchivo" value="%s">'
                      '<input type="hidden" name="rutaArchivo" value="/archivos/%s"></form></body></html>' % (name, user))
        elif page == "DetalleOrdenCompraAction.do":
            rows = [r for r in vev_rows(user) or [] if r["orderNumber"] == params.get("numOrden")]
            price = "<input type='text' id='PrecioUnitario.0' value='%s'>" % rows[0]["price"] if rows else ""
            self.send("<html><body>Detalle de la orden %s %s</body></html>" % (html.escape(params.get("numOrden", "")), price))
        elif page == "DetalleSolicitudAction.do":
            self.request_detail(user, params.get("cudPadre"))
        else:
            self.send(ERROR_PAGE)

    def logon(self, params):
        if self.command == "GET":
            return self.send("<html><body><form method='post'>Ingreso al portal</form></body></html>")
        account = json.loads(read("users.json")).get(params.get("txtCodUsuario"))
        if account is None or account["password"] != params.get("txtPassword"):
            return self.send(ERROR_PAGE)
        token = secrets.token_hex(16)
        SESSIONS[token] = {"id": token, "user": params["txtCodUsuario"], "name": account["name"]}
        self.send("<html><body>Bienvenido</body></html>", cookie="JSESSIONID=%s; Path=/" % token)

    def download(self, folder, name):
        path = os.path.join(folder, os.path.basename(name))
        if not name or not os.path.isfile(path):
            return self.send(ERROR_PAGE)
        with open(path, encoding="utf-8") as f:
            self.send(f.read().encode("cp1252"), "application/x-download")

    def vev(self, session, params):
        rows = vev_rows(session["user"])
        method = params.get("method")
        if method == "desplegarOrdenesEncontradas":
            if rows is None:
                return self.send("<html><body>No se encontraron registros</body></html>")
            table = "\n".join("<tr><td><input type='checkbox' name='chkCodigos' id='%d' value='%s'></td>"
                              "<td><a href=\"javascript:mostrarDetalleOrden('%s%%2C4')\">%s</a></td></tr>"
                              % (i, r["cudPadre"], r["orderNumber"], r["orderNumber"]) for i, r in enumerate(rows))
            return self.send("<html><body><table  id='tb_seleccionarNotaVentaForm' class='tabla'>\n"
                             "<tr><th></th><th>Orden</th></tr>\n%s\n</table></body></html>" % table)
        chosen = [r for r in rows or [] if r["cudPadre"] in params.get("chkCodigos", [params.get("cudPadre")])]
        if method in ("archivoMabul", "archivoCodigo"):
            session["selection"] = ("mabul" if method == "archivoMabul" else "codigo", chosen)
            self.send("<html><body>Seleccion registrada</body></html>")
        elif method == "obtenerEtiquetasBultos" and chosen:
            self.send(label_pdf("Etiqueta de bulto %s" % chosen[0]["cudPadre"]), "application/pdf")
        else:
            self.send(ERROR_PAGE)

    def generated_file(self, session, params):
        if params.get("method") == "escribirArchivo" and "selection" in session:
            kind, chosen = session["selection"]
            session["count"] = session.get("count", 0) + 1
            name = "%s_%s_%d" % (kind, session["user"], session["count"])
            session["file"] = (name, selected_lines(session["user"], kind, chosen))
            self.send("<html><body>Archivo generado</body></html>")
        elif params.get("method") == "descargarArchivo" and session.get("file", ("",))[0] == params.get("nombreArchivo"):
            self.send(session["file"][1].encode("cp1252"), "application/x-download")
        else:
            self.send(ERROR_PAGE)

    def request_detail(self, user, cud_padre):
        rows = [r for r in vev_rows(user) or [] if r["cudPadre"] == cud_padre]
        if not rows:
            return self.send(ERROR_PAGE)
        cells = ['<td><div align="center">%s</div></td>' % v for v in range(21)]
        cells[16] = '<td><div align="center">%s</div></td>' % rows[0]["cudHijo"]
        cells[20] = '<td><div align="center">%s</div></td>' % rows[0]["orderNumber"]
        self.send("<html><body><table  id='tb_detalleSolicitudForm' class='tabla'>\n<tr><th>Detalle</th></tr>\n"
                  "<tr>\n%s\n</tr>\n</table></body></html>" % "".join(cells))


if __name__ == "__main__":
    port = int(sys.argv[3]) if len(sys.argv) > 3 else 443
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(sys.argv[2])
    server.socket = context.wrap_socket(server.socket, server_side=True)
    server.serve_forever()

#!/usr/bin/env python3
"""Stand-in for the app's back office (SOAP .asmx service), its card gateway and Google's geocoder.

A small working replacement that runs on this machine: it keeps the seed data of data/*.json in
memory, answers the SOAP 1.1 operations the app calls from that data, and changes it on the app's
own writes. The operations live in the ops_*.py modules beside this file; each module gives
OPS = {method name: function(state, user, params) -> result text} and may give
ROUTES = [(http verb, path prefix, function(state, handler, body) -> (status, content type, bytes))].
The back office's SOAP calls and the scanned or downloaded documents are answered only over https,
as they carry the user's credentials or personal documents; plain http gets 403.
Control calls, for tests only: POST /_control/reset reloads the seed data;
POST /_control/gateway?approve=1 (or 0) makes the card gateway stand-in approve (or refuse).
"""
import datetime, glob, http.server, importlib.util, json, os, socketserver, ssl, struct, sys, threading, zlib
import xml.etree.ElementTree as ET
from urllib.parse import urlparse, parse_qs
from xml.sax.saxutils import escape

HERE = os.path.dirname(os.path.abspath(__file__))
CLIENT_CODE = '0404'
SOAP_NS = 'http://schemas.xmlsoap.org/soap/envelope/'
FMT = '%d/%m/%Y'
LOCK = threading.RLock()
state = {}


def load_seed():
    """Fresh state: every data/*.json merged by its top-level keys."""
    fresh = {'gateway_approve': False}
    for path in sorted(glob.glob(os.path.join(HERE, 'data', '*.json'))):
        with open(path, encoding='utf-8') as f:
            fresh.update(json.load(f))
    state.clear()
    state.update(fresh)


def el(name, value):
    """<name>value</name>, the value escaped."""
    return '<%s>%s</%s>' % (name, escape('' if value is None else str(value)), name)


def record(name, fields):
    """<name><k>v</k>...</name> from a dict, in its order."""
    return '<%s>%s</%s>' % (name, ''.join(el(k, v) for k, v in fields.items()), name)


def retorno(*parts):
    return '<retorno>%s</retorno>' % ''.join(parts)


def erro(message):
    return retorno(el('erro', message))


def hoje():
    return datetime.date.today()


def png(rgb, width, height):
    """A PNG of one solid colour."""
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    raw = (b'\x00' + bytes(rgb) * width) * height
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def next_id(table, key):
    """One more than the largest numeric value of key in table."""
    return max([int(row[key]) for row in table] + [0]) + 1


def cifrada(handler):
    """True when the request came over https."""
    return isinstance(handler.connection, ssl.SSLSocket)


def find_user(params):
    if params.get('sCodigo') != CLIENT_CODE:
        return None
    for user in state.get('users', []):
        if user['login'] == params.get('sLogin') and user['senha'] == params.get('sSenha'):
            return user
    return None


def load_modules():
    ops, routes = {}, []
    if HERE not in sys.path:
        sys.path.insert(0, HERE)
    for path in sorted(glob.glob(os.path.join(HERE, 'ops_*.py'))):
        spec = importlib.util.spec_from_file_location(os.path.basename(path)[:-3], path)
        module = importlib.util.module_from_spec(spec)
        spec.loader.exec_module(module)
        ops.update(getattr(module, 'OPS', {}))
        routes.extend(getattr(module, 'ROUTES', []))
    return ops, routes


OPS, ROUTES = {}, []


def soap_answer(body):
    """Runs the operation named by the SOAP body's element; returns the response envelope."""
    root = ET.fromstring(body)
    call = next(iter(root.find('{%s}Body' % SOAP_NS)))
    ns, method = call.tag[1:].split('}') if call.tag.startswith('{') else ('', call.tag)
    params = {child.tag.split('}')[-1]: (child.text or '') for child in call}
    if method not in OPS:
        return 500, fault('Unknown operation ' + method)
    with LOCK:
        user = find_user(params)
        text = OPS[method](state, user, params) if user else erro('Login ou senha inválidos')
    return 200, ('<?xml version="1.0" encoding="utf-8"?><soap:Envelope xmlns:soap="%s"><soap:Body>'
                 '<%sResponse xmlns="%s"><%sResult>%s</%sResult></%sResponse></soap:Body></soap:Envelope>'
                 % (SOAP_NS, method, ns, method, escape(text), method, method))


def fault(message):
    return ('<?xml version="1.0" encoding="utf-8"?><soap:Envelope xmlns:soap="%s"><soap:Body><soap:Fault>'
            '<faultcode>soap:Server</faultcode><faultstring>%s</faultstring></soap:Fault></soap:Body>'
            '</soap:Envelope>' % (SOAP_NS, escape(message)))


class Handler(http.server.BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *args):
        if os.environ.get('STUB_LOG'):
            sys.stderr.write('%s %s\n' % (self.command, fmt % args))

    def reply(self, status, content_type, data):
        if isinstance(data, str):
            data = data.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def body(self):
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def route(self, verb):
        body = self.body() if verb == 'POST' else b''
        url = urlparse(self.path)
        if url.path == '/_control/reset':
            with LOCK:
                load_seed()
            return self.reply(200, 'text/plain', 'ok')
        if url.path == '/_control/gateway':
            with LOCK:
                state['gateway_approve'] = parse_qs(url.query).get('approve', ['0'])[0] == '1'
            return self.reply(200, 'text/plain', 'ok')
        for route_verb, prefix, function in ROUTES:
            if route_verb == verb and url.path.lower().startswith(prefix.lower()):
                with LOCK:
                    return self.reply(*function(state, self, body))
        if verb == 'POST' and url.path.lower().endswith('.asmx'):
            if not cifrada(self):
                return self.reply(403, 'text/plain', 'https required')
            try:
                status, envelope = soap_answer(body)
            except Exception as e:  # a malformed call gets a SOAP fault, as the service would
                status, envelope = 500, fault(repr(e))
            return self.reply(status, 'text/xml; charset=utf-8', envelope)
        self.reply(404, 'text/plain', 'not found')

    def do_GET(self):
        self.route('GET')

    def do_POST(self):
        self.route('POST')


class Server(socketserver.ThreadingMixIn, http.server.HTTPServer):
    daemon_threads = True
    allow_reuse_address = True


def main():
    """server.py CERT KEY: http on STUB_HTTP_PORT (80), https on STUB_HTTPS_PORT (443)."""
    global OPS, ROUTES
    load_seed()
    OPS, ROUTES = load_modules()
    http_server = Server(('127.0.0.1', int(os.environ.get('STUB_HTTP_PORT', 80))), Handler)
    https_server = Server(('127.0.0.1', int(os.environ.get('STUB_HTTPS_PORT', 443))), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(sys.argv[1], sys.argv[2])
    https_server.socket = context.wrap_socket(https_server.socket, server_side=True)
    threading.Thread(target=https_server.serve_forever, daemon=True).start()
    http_server.serve_forever()


if __name__ == '__main__':
    main()

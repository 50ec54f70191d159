"""A plain JSON page for the app's library calls (Extras.Utils.getLista / getInformacao).

GET /exemplos/pessoas: the seed's users as a JSON list of {"Id": id_usuario, "Nome": nome}.
"""
import json


def pessoas(state, handler, body):
    lista = [{'Id': u['id_usuario'], 'Nome': u['nome']} for u in state['users']]
    return 200, 'application/json; charset=utf-8', json.dumps(lista)


ROUTES = [
    ('GET', '/exemplos/pessoas', pessoas),
]

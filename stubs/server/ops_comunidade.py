"""Polls, occurrence book, bookings of common areas, companies and the geocoder stand-in.

Seed dates are offsets in days from today (data/comunidade.json); they become dates the first time
an operation of this module runs after the seed is (re)loaded.
"""
import base64, datetime, json, re, unicodedata
from urllib.parse import urlparse, parse_qs, unquote_plus
from server import FMT, el, erro, hoje, next_id, png, record, retorno

CORES = {'S': '#2E7D32', 'P': '#F9A825', 'N': '#C62828'}
STATUS = {'S': 'Autorizado', 'P': 'Pendente', 'N': 'Não autorizado'}
PAGAMENTO = {'1': 'Boleto', '2': 'Taxa de limpeza'}
LOGO = base64.b64encode(png((0x1f, 0x4e, 0x8c), 16, 16)).decode()  # a 16x16 blue square


def dia(offset):
    return (hoje() + datetime.timedelta(days=offset)).strftime(FMT)


def data(text):
    """dd/MM/yyyy -> date, or None."""
    try:
        return datetime.datetime.strptime(text.strip(), FMT).date()
    except ValueError:
        return None


def hora(text):
    return text.strip() if re.fullmatch(r'([01]\d|2[0-3]):[0-5]\d', text.strip()) else None


def preparar(state):
    """Turns the seed's day offsets into dates, once per loaded seed."""
    if state.get('com_datas'):
        return
    for enquete in state['com_enquetes']:
        enquete['dataLimite'] = dia(enquete.pop('dias_limite'))
    for ocorrencia in state['com_ocorrencias']:
        ocorrencia['data'] = dia(ocorrencia.pop('dias'))
    for reserva in state['com_reservas']:
        reserva['data_evento'] = dia(reserva.pop('dias'))
        reserva['agendadoEm'] = dia(reserva.pop('dias_agendado'))
    state['com_datas'] = True


def usuario(state, id_usuario):
    return next((u for u in state['fin_unidades'] if u['id_usuario'] == str(id_usuario).strip()), None)


def unidade(state, id_usuario):
    u = usuario(state, id_usuario)
    return 'Apto %s - Bloco %s' % (u['apto'], u['bloco']) if u else ''


# ---- polls

def carrega_enquetes(state, user, params):
    preparar(state)
    enquetes = []
    for enquete in sorted(state['com_enquetes'], key=lambda e: -int(e['id_enquete'])):
        votos = [v for v in state['com_votos'] if v['id_enquete'] == enquete['id_enquete']]
        votada = any(v['id_usuario'] == user['id_usuario'] for v in votos)
        itens = []
        for alternativa in enquete['alternativas']:
            item = {'votada': 1 if votada else 0, 'id_enquete': enquete['id_enquete'], 'enquete': enquete['enquete'],
                    'dataLimite': enquete['dataLimite'], 'alternativa': alternativa['alternativa'],
                    'id_alternativa': alternativa['id_alternativa']}
            if votada:
                n = sum(1 for v in votos if v['id_alternativa'] == alternativa['id_alternativa'])
                item.update(votos=n, percentual=('%.2f' % (100.0 * n / len(votos))).replace('.', ','),
                            totalVotos=len(votos))
            itens.append(record('item', item))
        enquetes.append('<enquete>%s</enquete>' % ''.join(itens))
    return retorno(*enquetes)


def vota_enquete(state, user, params):
    preparar(state)
    id_enquete, id_alternativa = params.get('sIDenquete', '').strip(), params.get('sIDalternativa', '').strip()
    enquete = next((e for e in state['com_enquetes'] if e['id_enquete'] == id_enquete), None)
    if not enquete:
        return erro('Enquete não encontrada')
    if id_alternativa not in [a['id_alternativa'] for a in enquete['alternativas']]:
        return erro('Alternativa inválida')
    if data(enquete['dataLimite']) < hoje():
        return erro('Enquete encerrada')
    if any(v['id_enquete'] == id_enquete and v['id_usuario'] == user['id_usuario'] for v in state['com_votos']):
        return erro('Você já votou nesta enquete')
    voto = {'id_resposta': str(next_id(state['com_votos'], 'id_resposta')), 'id_enquete': id_enquete,
            'id_alternativa': id_alternativa, 'id_usuario': user['id_usuario']}
    state['com_votos'].append(voto)
    return retorno(el('erro', ''), el('id_resposta', voto['id_resposta']))


def cria_enquete(state, user, params):
    preparar(state)
    texto = params.get('sEnquete', '').strip()
    limite = data(params.get('sDataLimite', ''))
    textos = [params.get('sAlternativa%d' % i, '').strip() for i in range(1, 6)]
    textos = [t for t in textos if t]
    if not texto:
        return erro('Informe a pergunta')
    if not limite or limite < hoje():
        return erro('Data limite inválida')
    if len(textos) < 2:
        return erro('Informe 2 alternativas')
    proxima = next_id([a for e in state['com_enquetes'] for a in e['alternativas']], 'id_alternativa')
    enquete = {'id_enquete': str(next_id(state['com_enquetes'], 'id_enquete')), 'enquete': texto,
               'dataLimite': limite.strftime(FMT),
               'alternativas': [{'id_alternativa': str(proxima + i), 'alternativa': t} for i, t in enumerate(textos)]}
    state['com_enquetes'].append(enquete)
    return retorno(el('erro', ''), el('id_enquete', enquete['id_enquete']))


# ---- occurrence book

def carrega_unidades(state, user, params):
    return retorno(*[record('unidades', {'id_usuario': u['id_usuario'], 'descricao': unidade(state, u['id_usuario']),
                                         'apto': u['apto'], 'bloco': u['bloco']}) for u in state['fin_unidades']])


def carrega_ocorrencias(state, user, params):
    preparar(state)
    sindico = params.get('sSindico') == '1' and user.get('sindico')
    lista = [o for o in state['com_ocorrencias'] if sindico or o['id_usuario'] == user['id_usuario']]
    ordem = lambda o: data(o['data']).strftime('%Y%m%d') + o['hora'].replace(':', '')
    partes = []
    for n, o in enumerate(sorted(lista, key=ordem, reverse=True), 1):
        campos = {'registro': n, 'id_ocorrencia': o['id_ocorrencia'], 'data': o['data'], 'hora': o['hora'],
                  'id_usuarioCitado': o['id_usuarioCitado'], 'unidadeCitada': unidade(state, o['id_usuarioCitado']),
                  'ocorrencia': o['ocorrencia'], 'baixarImagem': 'S' if o['imagem'] else 'N', 'dataOrdem': ordem(o)}
        if sindico:
            campos['unidadeCadastro'] = unidade(state, o['id_usuario'])
        partes.append(record('ocorrencias', campos))
    return retorno(*partes)


def realiza_ocorrencia(state, user, params):
    preparar(state)
    quando, as_horas = data(params.get('sDataOcorrencia', '')), hora(params.get('sHoraOcorrencia', ''))
    citado, texto = params.get('id_usuarioCitado', '').strip(), params.get('sOcorrencia', '').strip()
    if not quando:
        return erro('Informe a data')
    if not as_horas:
        return erro('Informe a hora')
    if not usuario(state, citado):
        return erro('Informe a unidade')
    if not texto:
        return erro('Informe a ocorrência')
    ocorrencia = {'id_ocorrencia': str(next_id(state['com_ocorrencias'], 'id_ocorrencia')),
                  'id_usuario': user['id_usuario'], 'id_usuarioCitado': citado, 'data': quando.strftime(FMT),
                  'hora': as_horas, 'ocorrencia': texto, 'imagem': re.sub(r'\s', '', params.get('sImagem', ''))}
    state['com_ocorrencias'].append(ocorrencia)
    return retorno(el('erro', ''), el('id_ocorrencia', ocorrencia['id_ocorrencia']))


def imagem_ocorrencia(state, handler, body):
    preparar(state)
    id_ocorrencia = parse_qs(urlparse(handler.path).query).get('id', [''])[0].strip()
    o = next((o for o in state['com_ocorrencias'] if o['id_ocorrencia'] == id_ocorrencia), None)
    if o and o['imagem']:
        corpo = '<img src="data:image/jpeg;base64,%s" style="max-width:100%%">' % o['imagem']
    else:
        corpo = '<p>Ocorrência sem imagem.</p>'
    return 200, 'text/html; charset=utf-8', '<html><body>%s</body></html>' % corpo


# ---- bookings

def carrega_locais(state, user, params):
    return retorno(*[record('localEvento', {'registro': n, 'id_localEvento': l['id_localEvento'],
                                            'descricao': l['descricao']})
                     for n, l in enumerate(state['com_locais'], 1)])


def carrega_reservas_local(state, user, params):
    preparar(state)
    local = params.get('sid_localEvento', '').strip()
    inicio, fim = data(params.get('sData1', '')), data(params.get('sData2', ''))
    lista = [r for r in state['com_reservas'] if r['id_localEvento'] == local
             and (not inicio or data(r['data_evento']) >= inicio) and (not fim or data(r['data_evento']) <= fim)]
    partes = []
    for r in sorted(lista, key=lambda r: (data(r['data_evento']), r['hora_inicio'])):
        u = usuario(state, r['id_usuario'])
        partes.append(record('localReservas', {
            'dia': r['data_evento'][:2], 'descricao': r['descricao'], 'id_reserva': r['id_reserva'],
            'data_evento': r['data_evento'], 'data_hoje': hoje().strftime(FMT), 'hora_inicio': r['hora_inicio'],
            'hora_fim': r['hora_fim'], 'autorizado': r['autorizado'], 'bloco': u['bloco'], 'apto': u['apto']}))
    return retorno(*partes)


def carrega_dados_reserva(state, user, params):
    preparar(state)
    r = next((r for r in state['com_reservas'] if r['id_reserva'] == params.get('sId_reserva', '').strip()), None)
    if not r:
        return erro('Reserva não encontrada')
    u, quando = usuario(state, r['id_usuario']), data(r['data_evento'])
    propria = r['id_usuario'] == user['id_usuario']
    return retorno(record('dadosReservas', {
        'id_usuario': r['id_usuario'], 'unidade': unidade(state, r['id_usuario']), 'nome': u['nome'],
        'nomeEvento': r['descricao'], 'agendadoEm': r['agendadoEm'], 'agendadoPara': r['data_evento'],
        'dataLimiteCancelamento': (quando - datetime.timedelta(days=2)).strftime(FMT),
        'hora_inicio': r['hora_inicio'], 'hora_fim': r['hora_fim'], 'numeroConvidados': r['numeroConvidados'],
        'metodo': PAGAMENTO.get(r['formaPgto'], ''), 'autorizacao': STATUS[r['autorizado']],
        'motivoRecusa': r['motivoRecusa'], 'corFundo': CORES[r['autorizado']],
        'edicaoBloqueada': 0 if propria and r['autorizado'] == 'P' else 1, 'edicaoListaBloqueada': 0 if propria else 1,
        'visualizarUnidade': 1, 'reservaSuperada': 1 if quando < hoje() else 0, 'id_reserva': r['id_reserva']}))


def realiza_reserva(state, user, params):
    preparar(state)
    local = params.get('sID_localEvento', '').strip()
    quando = data(params.get('sDataEvento', ''))
    inicio, fim = hora(params.get('sHoraInicio', '')), hora(params.get('sHoraFim', ''))
    descricao = params.get('sDescricao', '').strip()
    if local not in [l['id_localEvento'] for l in state['com_locais']]:
        return erro('Local não encontrado')
    if not quando or quando < hoje():
        return erro('Data inválida')
    if not inicio or not fim or fim <= inicio:
        return erro('Horário inválido')
    if not descricao:
        return erro('Informe a finalidade')
    if any(r['id_localEvento'] == local and r['data_evento'] == quando.strftime(FMT) and r['autorizado'] != 'N'
           and inicio < r['hora_fim'] and r['hora_inicio'] < fim for r in state['com_reservas']):
        return erro('Horário já reservado')
    reserva = {'id_reserva': str(next_id(state['com_reservas'], 'id_reserva')), 'id_localEvento': local,
               'id_usuario': user['id_usuario'], 'data_evento': quando.strftime(FMT), 'agendadoEm': hoje().strftime(FMT),
               'hora_inicio': inicio, 'hora_fim': fim, 'descricao': descricao,
               'numeroConvidados': params.get('sNumeroConvidados', '').strip(),
               'formaPgto': params.get('sFormaPgto', '').strip(), 'autorizado': 'P', 'motivoRecusa': ''}
    state['com_reservas'].append(reserva)
    return retorno(el('erro', ''), el('id_reserva', reserva['id_reserva']))


def cancela_reserva(state, user, params):
    preparar(state)
    r = next((r for r in state['com_reservas'] if r['id_reserva'] == params.get('sIDreserva', '').strip()), None)
    if not r:
        return erro('Reserva não encontrada')
    if r['id_usuario'] != user['id_usuario']:
        return erro('Reserva de outra unidade')
    if data(r['data_evento']) < hoje():
        return erro('Reserva já realizada')
    state['com_reservas'].remove(r)
    return retorno(el('erro', ''), el('id_reserva', r['id_reserva']))


# ---- companies and geocoder

CAMPOS_EMPRESA = ['codigo', 'nome', 'endereco', 'numero', 'complemento', 'bairro', 'cidade', 'cep', 'fone', 'fax',
                  'latitude', 'longitude']


def carrega_empresa(state, user, params):
    empresa = next(e for e in state['com_empresas'] if e['administradora'])
    campos = {k: empresa[k] for k in CAMPOS_EMPRESA}
    campos['logotipo'] = LOGO
    return retorno(record('empresa', campos))


def carrega_empresas(state, user, params):
    """Every company still without coordinates."""
    pendentes = [e for e in state['com_empresas'] if not e['latitude'] or not e['longitude']]
    return retorno(*[record('empresa', dict([('id_empresa', e['id_empresa'])] + [(k, e[k]) for k in CAMPOS_EMPRESA]))
                     for e in pendentes])


def atualiza_coordenadas(state, user, params):
    empresa = next((e for e in state['com_empresas'] if e['id_empresa'] == params.get('sIDempresaCoordenada', '').strip()),
                   None)
    latitude, longitude = params.get('sLatitude', '').strip(), params.get('sLongitude', '').strip()
    if not empresa:
        return erro('Empresa não encontrada')
    try:
        float(latitude), float(longitude)
    except ValueError:
        return erro('Coordenadas inválidas')
    empresa['latitude'], empresa['longitude'] = latitude, longitude
    return retorno(el('msg', 'Coordenadas atualizadas'))


def normaliza(texto):
    """Lower case, no accents, letters and digits only."""
    texto = unicodedata.normalize('NFKD', texto)
    return re.sub(r'[^a-z0-9]', '', ''.join(c for c in texto if not unicodedata.combining(c)).lower())


def geocodifica(state, handler, body):
    query = urlparse(handler.path).query
    try:  # an address sent unencoded: its UTF-8 bytes arrive read as Latin-1
        query = query.encode('latin-1').decode('utf-8')
    except UnicodeError:
        pass
    endereco = normaliza(unquote_plus(parse_qs(query, keep_blank_values=True).get('address', [''])[0]))
    achado = next((g for g in state['com_geocodigos'] if normaliza(g['endereco']) == endereco), None)
    if not achado:
        return 200, 'application/json; charset=utf-8', json.dumps({'results': [], 'status': 'ZERO_RESULTS'})
    resultado = {'formatted_address': achado['endereco'],
                 'geometry': {'location': {'lat': achado['lat'], 'lng': achado['lng']}}}
    return 200, 'application/json; charset=utf-8', json.dumps({'results': [resultado], 'status': 'OK'})


OPS = {
    'appCarregaEnquetes': carrega_enquetes,
    'appRealizaVotacaoEnquete': vota_enquete,
    'appRealizaEnquete': cria_enquete,
    'appCarregaUnidadesDoEdificio': carrega_unidades,
    'appCarregaOcorrencias': carrega_ocorrencias,
    'appRealizaOcorrencia': realiza_ocorrencia,
    'appCarregaLocalEvento': carrega_locais,
    'appCarregaReservasLocal': carrega_reservas_local,
    'appCarregaDadosReserva': carrega_dados_reserva,
    'appRealizaReserva': realiza_reserva,
    'appCancelaReserva': cancela_reserva,
    'appCarregaDadosEmpresa': carrega_empresa,
    'appCarregaDadosTodasEmpresas': carrega_empresas,
    'appAtualizaCoordenadas': atualiza_coordenadas,
}

ROUTES = [
    ('GET', '/app/Condominio/livroOcorrenciaAbrirImagem.aspx', imagem_ocorrencia),
    ('GET', '/maps/api/geocode/json', geocodifica),
    ('POST', '/maps/api/geocode/json', geocodifica),  # the app asks with POST
]
